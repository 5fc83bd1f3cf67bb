// Stand-in for the platform's AbstractTreeNode: a tree node holding a value, its children and the name it is shown under.
package com.intellij.ide.util.treeView;

import com.intellij.ide.projectView.PresentationData;
import com.intellij.openapi.project.Project;
import com.intellij.pom.Navigatable;

import java.util.Collection;
import java.util.Objects;

public abstract class AbstractTreeNode<T> extends NodeDescriptor<AbstractTreeNode<T>> implements Navigatable {
    private final T myValue;

    protected AbstractTreeNode(Project project, T value) {
        super(project);
        myValue = value;
    }

    public final T getValue() {
        return myValue;
    }

    public Project getProject() {
        return myProject;
    }

    public abstract Collection<? extends AbstractTreeNode<?>> getChildren();

    protected abstract void update(PresentationData presentation);

    /** Recomputes the shown name; true when it changed. */
    public boolean update() {
        PresentationData presentation = new PresentationData();
        update(presentation);
        String old = myName;
        myName = presentation.getPresentableText() != null ? presentation.getPresentableText() : presentation.getFragmentsText();
        // Only a changed name counts as a change here, while the platform's update compares the
        // whole presentation, icon included.
        return !Objects.equals(old, myName);
    }

    public boolean isAlwaysLeaf() {
        return false;
    }

    public boolean canRepresent(Object element) {
        return Objects.equals(myValue, element);
    }

    @Override
    public void navigate(boolean requestFocus) {
        if (myValue instanceof Navigatable navigatable) navigatable.navigate(requestFocus);
    }

    @Override
    public boolean canNavigate() {
        return myValue instanceof Navigatable navigatable && navigatable.canNavigate();
    }

    @Override
    public boolean canNavigateToSource() {
        return myValue instanceof Navigatable navigatable && navigatable.canNavigateToSource();
    }
}
