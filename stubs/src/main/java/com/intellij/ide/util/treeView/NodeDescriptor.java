// Stand-in for the platform's NodeDescriptor: a tree node with the name it is shown under.
package com.intellij.ide.util.treeView;

import com.intellij.openapi.project.Project;

public abstract class NodeDescriptor<E> {
    protected final Project myProject;
    protected String myName;

    protected NodeDescriptor(Project project) {
        myProject = project;
    }

    @Override
    public String toString() {
        return myName;
    }
}
