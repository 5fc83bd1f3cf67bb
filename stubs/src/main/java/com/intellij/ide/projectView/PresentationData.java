// Stand-in for the platform's PresentationData: the text fragments, presentable text and icon a tree node is shown with.
package com.intellij.ide.projectView;

import com.intellij.ui.SimpleTextAttributes;

import javax.swing.Icon;
import java.util.ArrayList;
import java.util.List;

public class PresentationData {
    private final List<String> myFragments = new ArrayList<>();
    private String myPresentableText;
    private Icon myIcon;

    public void setIcon(Icon icon) {
        myIcon = icon;
    }

    public Icon getIcon() {
        return myIcon;
    }

    public void addText(String text, SimpleTextAttributes attributes) {
        myFragments.add(text);
    }

    /** The text of the fragments added by {@link #addText}, joined. */
    public String getFragmentsText() {
        return String.join("", myFragments);
    }

    public String getPresentableText() {
        return myPresentableText;
    }

    public void setPresentableText(String presentableText) {
        myPresentableText = presentableText;
    }
}
