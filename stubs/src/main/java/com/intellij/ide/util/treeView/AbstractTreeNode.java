// Stand-in for the platform's AbstractTreeNode: a tree node holding a value, its children and its presentation.
package com.intellij.ide.util.treeView;

import com.intellij.ide.projectView.PresentationData;
import com.intellij.openapi.project.Project;
import com.intellij.pom.Navigatable;

import java.util.Collection;
import java.util.Objects;

public abstract class AbstractTreeNode<T> extends NodeDescriptor<AbstractTreeNode<T>> implements Navigatable {
    private final T myValue;
    private PresentationData myPresentation = new PresentationData();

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

    public final PresentationData getPresentation() {
        return myPresentation;
    }

    @Override
    public boolean update() {
        PresentationData presentation = new PresentationData();
        update(presentation);
        myPresentation = presentation;
        String old = myName;
        myName = presentation.getPresentableText() != null ? presentation.getPresentableText() : presentation.getFragmentsText();
        return !Objects.equals(old, myName);
    }

    @Override
    public final AbstractTreeNode<T> getElement() {
        return this;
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
