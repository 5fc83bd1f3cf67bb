// Stand-in for the platform's project view pane: a Swing tree of the project folder's directories and files, built from project view nodes.
package com.intellij.ide.projectView.impl;

import com.intellij.ide.projectView.PresentationData;
import com.intellij.ide.projectView.ProjectViewNode;
import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.ide.util.treeView.AlphaComparator;
import com.intellij.ide.util.treeView.NodeDescriptor;
import com.intellij.ide.util.treeView.TreeState;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataSink;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ActionCallback;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.vfs.StandardFileSystems;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.ui.treeStructure.Tree;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.Objects;

public class ProjectViewPane implements Disposable {
    protected final Project myProject;
    protected ProjectTreeStructure myTreeStructure;
    private final DefaultTreeModel myModel = new DefaultTreeModel(null);
    private Tree myTree;

    public ProjectViewPane(Project project) {
        myProject = project;
        myTreeStructure = new ProjectTreeStructure(project);
        Disposer.register(project, this);
    }

    /** The pane's component: the tree, built from the root node down, in a scroll pane. */
    public JComponent createComponent() {
        if (myTree == null) {
            myModel.setRoot(build());
            myTree = new Tree(myModel);
        }
        // Each call wraps the same tree in a new scroll pane, whereas the platform's pane returns
        // the component it made on the first call.
        return new JScrollPane(myTree);
    }

    public JTree getTree() {
        return myTree;
    }

    /** Rebuilds the tree from the root on the event thread, keeping the expanded nodes when asked. */
    public ActionCallback updateFromRoot(boolean restoreExpandedPaths) {
        ActionCallback callback = new ActionCallback();
        onEdt(() -> {
            TreeState state = restoreExpandedPaths && myTree != null ? createTreeState(myTree) : null;
            myModel.setRoot(build());
            if (state != null) state.applyTo(myTree);
            callback.setDone();
        });
        return callback;
    }

    /** Selects the node that stands for the element or the file; rejected when no node does. */
    public ActionCallback selectCB(Object element, VirtualFile file, boolean requestFocus) {
        ActionCallback callback = new ActionCallback();
        onEdt(() -> {
            DefaultMutableTreeNode root = (DefaultMutableTreeNode) myModel.getRoot();
            for (Enumeration<?> nodes = root.preorderEnumeration(); nodes.hasMoreElements(); ) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
                AbstractTreeNode<?> treeNode = (AbstractTreeNode<?>) node.getUserObject();
                if (treeNode.canRepresent(element)
                    || file != null && treeNode instanceof ProjectViewNode<?> viewNode && file.equals(viewNode.getVirtualFile())) {
                    TreePath path = new TreePath(node.getPath());
                    myTree.setSelectionPath(path);
                    myTree.scrollPathToVisible(path);
                    if (requestFocus) myTree.requestFocusInWindow();
                    callback.setDone();
                    return;
                }
            }
            callback.setRejected();
        });
        return callback;
    }

    public TreePath getSelectedPath() {
        return myTree == null ? null : myTree.getSelectionPath();
    }

    /** The values of the selected nodes. */
    public Object[] getSelectedUserObjects() {
        TreePath[] paths = myTree == null ? null : myTree.getSelectionPaths();
        if (paths == null) return new Object[0];
        List<Object> values = new ArrayList<>();
        for (TreePath path : paths) {
            if (((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject() instanceof AbstractTreeNode<?> node) values.add(node.getValue());
        }
        return values.toArray();
    }

    /** The data the pane gives the actions called on it. */
    public void uiDataSnapshot(DataSink sink) {
        // Only the project is given here; the platform's pane also gives its selection, such as
        // the selected PSI elements and files.
        sink.set(CommonDataKeys.PROJECT, myProject);
    }

    protected TreeState createTreeState(JTree tree) {
        return TreeState.createOn(tree, true, true, false);
    }

    /**
     * The alphabetical comparator is used here, whereas the platform's pane uses one that follows
     * the view's sorting options.
     */
    protected Comparator<NodeDescriptor<?>> createComparator() {
        return AlphaComparator.INSTANCE;
    }

    @Override
    public void dispose() {
    }

    /**
     * Every node is built down to the leaves at once, in one read action, whereas the platform's
     * tree loads a node's children only as they are needed.
     */
    private DefaultMutableTreeNode build() {
        Comparator<NodeDescriptor<?>> comparator = createComparator();
        return ApplicationManager.getApplication().runReadAction((Computable<DefaultMutableTreeNode>) () -> build(myTreeStructure.getRootElement(), comparator));
    }

    private static DefaultMutableTreeNode build(AbstractTreeNode<?> node, Comparator<NodeDescriptor<?>> comparator) {
        node.update();
        DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode(node);
        if (node.isAlwaysLeaf()) return treeNode;
        List<AbstractTreeNode<?>> children = new ArrayList<>(node.getChildren());
        children.forEach(AbstractTreeNode::update);
        children.sort(comparator);
        for (AbstractTreeNode<?> child : children) treeNode.add(build(child, comparator));
        return treeNode;
    }

    private static void onEdt(Runnable runnable) {
        if (SwingUtilities.isEventDispatchThread()) runnable.run();
        else SwingUtilities.invokeLater(runnable);
    }

    /** The project's tree: the project folder at the root, then its directories and files. */
    public static class ProjectTreeStructure implements ViewSettings {
        private final Project myProject;

        ProjectTreeStructure(Project project) {
            myProject = project;
        }

        /**
         * The root here is the project folder's directory, with no External Libraries or Scratches
         * nodes, whereas the platform's root is a project node that holds those beside the
         * content.
         */
        public AbstractTreeNode<?> getRootElement() {
            VirtualFile dir = Objects.requireNonNull(StandardFileSystems.local().findFileByPath(Objects.requireNonNull(myProject.getBasePath())));
            return new DirectoryNode(myProject, Objects.requireNonNull(PsiManager.getInstance(myProject).findDirectory(dir)), this);
        }
    }

    private static final class DirectoryNode extends ProjectViewNode<PsiDirectory> {
        DirectoryNode(Project project, PsiDirectory directory, ViewSettings settings) {
            super(project, directory, settings);
        }

        @Override
        public Collection<? extends AbstractTreeNode<?>> getChildren() {
            // The core's files keep the children they first listed and nothing refreshes them, so the directory is listed anew.
            List<AbstractTreeNode<?>> children = new ArrayList<>();
            VirtualFile dir = StandardFileSystems.local().findFileByPath(getValue().getVirtualFile().getPath());
            PsiManager psiManager = PsiManager.getInstance(myProject);
            for (VirtualFile child : dir == null ? VirtualFile.EMPTY_ARRAY : dir.getChildren()) {
                if (child.isDirectory()) children.add(new DirectoryNode(myProject, Objects.requireNonNull(psiManager.findDirectory(child)), getSettings()));
                else {
                    PsiFile file = psiManager.findFile(child);
                    if (file != null) children.add(new FileNode(myProject, file, getSettings()));
                }
            }
            return children;
        }

        @Override
        protected void update(PresentationData presentation) {
            presentation.setPresentableText(getValue().getName());
        }

        @Override
        public boolean contains(VirtualFile file) {
            return VfsUtilCore.isAncestor(getValue().getVirtualFile(), file, false);
        }

        @Override
        public VirtualFile getVirtualFile() {
            return getValue().getVirtualFile();
        }
    }

    private static final class FileNode extends ProjectViewNode<PsiFile> {
        FileNode(Project project, PsiFile file, ViewSettings settings) {
            super(project, file, settings);
        }

        @Override
        public Collection<? extends AbstractTreeNode<?>> getChildren() {
            return List.of();
        }

        @Override
        protected void update(PresentationData presentation) {
            presentation.setPresentableText(getValue().getName());
        }

        @Override
        public boolean isAlwaysLeaf() {
            return true;
        }

        @Override
        public boolean contains(VirtualFile file) {
            return file.equals(getValue().getVirtualFile());
        }

        @Override
        public VirtualFile getVirtualFile() {
            return getValue().getVirtualFile();
        }
    }
}
