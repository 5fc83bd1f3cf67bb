// Stand-in for the platform's ProjectViewNode: a project view tree node that may stand for files of the project.
package com.intellij.ide.projectView;

import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public abstract class ProjectViewNode<Value> extends AbstractTreeNode<Value> {
    private final ViewSettings mySettings;

    protected ProjectViewNode(Project project, Value value, ViewSettings viewSettings) {
        super(project, value);
        mySettings = viewSettings;
    }

    /** Whether the file is shown under this node. */
    public abstract boolean contains(VirtualFile file);

    public VirtualFile getVirtualFile() {
        return null;
    }

    public final ViewSettings getSettings() {
        return mySettings;
    }

    public boolean someChildContainsFile(VirtualFile file) {
        return someChildContainsFile(file, true);
    }

    /** Whether one of the children contains the file; when checking roots first, a node that does not contain it is not searched. */
    public boolean someChildContainsFile(VirtualFile file, boolean optimizeByCheckingFileRootsFirst) {
        if (file == null || optimizeByCheckingFileRootsFirst && !contains(file)) return false;
        for (AbstractTreeNode<?> child : getChildren()) {
            if (child instanceof ProjectViewNode<?> node && node.contains(file)) return true;
        }
        return false;
    }
}
