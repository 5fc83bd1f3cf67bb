/*
 * Abstract inspector panel that lists an inspector model's properties in a table, with a search
 * field and an optional actions link above it. Setting a model commits any open edit, refreshes
 * the actions link and starts a rebuild. In a rebuild, subclasses supply the sorted items on a
 * pooled thread, background-initializable items are initialized there, and the result is applied
 * on the UI thread. Applying keeps the earlier selection and sizes the name column. Starting a
 * rebuild cancels the one still pending. A look-and-feel change recreates the table, reapplies the
 * search text and rebuilds, and a failed computation shows an error with links in the empty-table
 * text.
 */
package com.telsaria.ampintellij.ui.toolwindow.inspector;

import com.telsaria.ampintellij.ParentDisposable;
import com.telsaria.ampintellij.msg.ToolWindowResourceBundle;
import com.telsaria.ampintellij.ui.DocumentAdapter;
import com.telsaria.ampintellij.ui.ptable.GroupRenderer;
import com.telsaria.ampintellij.ui.ptable.PTable;
import com.telsaria.ampintellij.ui.ptable.PTableGroupItem;
import com.telsaria.ampintellij.ui.ptable.PTableItem;
import com.telsaria.ampintellij.ui.ptable.PTableModel;
import com.telsaria.ampintellij.ui.ptable.WithBackgroundInitialization;
import com.telsaria.ampintellij.ui.toolwindow.inspector.item.ActionsDropDownLink;
import com.telsaria.ampintellij.ui.toolwindow.inspector.item.DesignerActionManager;
import com.telsaria.ampintellij.ui.toolwindow.inspector.item.InspectorModel;
import com.telsaria.ampintellij.ui.toolwindow.inspector.prop.SdPropertyTable;
import com.intellij.ide.DataManager;
import com.intellij.ide.actions.RevealFileAction;
import com.intellij.ide.ui.LafManager;
import com.intellij.ide.ui.LafManagerListener;
import com.intellij.openapi.actionSystem.ActionPlaces;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.MessageType;
import com.intellij.openapi.ui.popup.Balloon;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.ui.JBColor;
import com.intellij.ui.ScrollPaneFactory;
import com.intellij.ui.SearchTextField;
import com.intellij.ui.SimpleTextAttributes;
import com.intellij.ui.SpeedSearchComparator;
import com.intellij.ui.components.JBTextField;
import com.intellij.util.Alarm;
import com.intellij.util.BooleanFunction;
import com.intellij.util.concurrency.annotations.RequiresBackgroundThread;
import com.intellij.util.messages.MessageBusConnection;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.StatusText;
import com.intellij.util.ui.components.BorderLayoutPanel;

import java.awt.BorderLayout;
import java.awt.FontMetrics;
import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.RowFilter;
import javax.swing.table.TableColumn;
import javax.swing.table.TableRowSorter;
import javax.swing.text.BadLocationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.TestOnly;

public abstract class PTablePropertiesPanel extends JPanel implements EntityAttributeOwner, LafManagerListener {
    public static final String PLACE = "TopPropertiesPanelActions";
    public static final String POPUP_PLACE = ActionPlaces.getPopupPlace(PLACE);
    /**
     * Vertical scroll-bar steps in pixels: the unit step is for wheel and arrow scrolling, the
     * block step for page scrolling.
     */
    private static final int VERTICAL_SCROLLING_UNIT_INCREMENT = 50;
    private static final int VERTICAL_SCROLLING_BLOCK_INCREMENT = 25;
    private final static Logger log = Logger.getInstance(PTablePropertiesPanel.class);

    protected final Project project;

    private final TopPanel topPanel;
    /**
     * Debounces selectItem: each call cancels the request still waiting, so only the latest
     * selection runs.
     */
    private final Alarm mySelectionAlarm;

    /**
     * The most recent pooled rebuild task, kept so the next rebuild can cancel it; in unit-test
     * mode nothing is stored here.
     */
    private final AtomicReference<Future<?>> pendingInitTask = new AtomicReference<>();

    @Nullable
    protected InspectorModel model;
    protected JComponent tablePanel;
    protected PTable propertiesTable;
    protected PTableModel propertiesModel;
    protected TableRowSorter<PTableModel> myRowSorter;
    protected MyFilter myFilter;

    @Nullable
    public InspectorModel getModel() {
        return model;
    }

    public PTablePropertiesPanel(Project project) {
        super(new BorderLayout());

        this.project = project;

        createPropertiesTable();

        topPanel = createTopPanel();
        add(topPanel, BorderLayout.NORTH);

        // The message-bus connection and the selection alarm both hang off the project's parent
        // disposable, so they are released with it rather than with this panel.
        ParentDisposable parentDisposable = ParentDisposable.getInstance(project);

        MessageBusConnection connection = project.getMessageBus().connect(parentDisposable);
        connection.subscribe(LafManagerListener.TOPIC, this);

        mySelectionAlarm = new Alarm(parentDisposable);
    }

    @Override
    public void lookAndFeelChanged(@NotNull LafManager source) {
        if (project.isDisposed()) {
            return;
        }

        remove(tablePanel);
        createPropertiesTable();
        setFilter(getSearchField().getText());

        initPropertyItems(true);
    }

    protected TopPanel createTopPanel() {
        return new TopPanel();
    }

    protected abstract List<PTableItem<?>> getSortedItems();

    /**
     * Actions for the model's PSI element; an empty list when no model is set, which keeps the
     * actions link from being created.
     */
    protected List<? extends AnAction> getAvailableIntentions() {
        if (model == null) {
            return Collections.emptyList();
        }

        return DesignerActionManager.getAllActions(model.getPsiElement());
    }

    /**
     * Computes items off the UI thread and applies them on it. In unit-test mode both steps run
     * synchronously on the calling thread. Otherwise any earlier task is cancelled with
     * interruption before the new one is submitted, so an older rebuild that has not finished is
     * asked to stop.
     */
    private void initPropertyItems(boolean recreate) {
        Application application = ApplicationManager.getApplication();

        Runnable runnable = () -> {
            if (project.isDisposed()) {
                return;
            }

            // Nothing is computed while indexes are being built; the table keeps its current items
            // until a later refresh.
            if (DumbService.isDumb(project)) {
                return;
            }

            PTableItemsWrapper itemsWrapper = computePTableItems();

            if (application.isUnitTestMode()) {
                initPropertiesItems(itemsWrapper, recreate);
            } else {
                application.invokeLater(() -> initPropertiesItems(itemsWrapper, recreate));
            }
        };

        if (application.isUnitTestMode()) {
            runnable.run();
        } else {
            // Taking the previous task out with getAndSet means each stored task is cancelled at
            // most once; cancelling an already finished task has no effect.
            Future<?> previous = pendingInitTask.getAndSet(null);
            if (previous != null) {
                previous.cancel(true);
            }

            Future<?> submitted = application.executeOnPooledThread(runnable);
            pendingInitTask.set(submitted);
        }
    }

    /**
     * UI-thread half of a rebuild: swaps in the new items or the error state, then relayouts the
     * panel. The project is checked again because it may have closed while the items were
     * computed.
     */
    private void initPropertiesItems(PTableItemsWrapper itemsWrapper, boolean recreate) {
        if (project.isDisposed()) {
            return;
        }

        // An open cell editor is discarded, not committed, before the rows are replaced.
        if (propertiesTable.isEditing()) {
            propertiesTable.removeEditor();
        }
        // The selected row and item are read before setItems, so restoreSelection gets the
        // pre-refresh selection.
        int selectedRow = propertiesTable.getSelectedRow();
        PTableItem selectedItem = propertiesTable.getSelectedItem();
        Exception exception = itemsWrapper.exception;
        if (exception == null) {
            List<PTableItem<?>> items = itemsWrapper.items;
            propertiesTable.getModel().setItems(items);
            initRenderAndEditorTable(recreate);
            // Selection is restored only when the new list has rows; otherwise the empty text
            // stays visible.
            if (propertiesTable.getRowCount() > 0) {
                propertiesTable.restoreSelection(selectedRow, selectedItem);
            }
            adjustNameColumnWidth(items);
        } else {
            // On failure the table is emptied and the error text with links replaces the normal
            // empty text.
            exceptionDuringActivating(exception);
        }
        updateUI();
    }

    /**
     * Empties the table, logs the exception at info level and rewrites the empty text as an error
     * line with secondary links. A link that pops up the exception message, followed by a
     * separator, appears only when the message is non-empty. A last link opens the IDE log file.
     */
    public void exceptionDuringActivating(Exception exception) {
        propertiesTable.getModel().setItems(Collections.emptyList());
        log.info(exception);
        StatusText emptyText = propertiesTable.getEmptyText();
        emptyText.clear();
        emptyText.appendText(ToolWindowResourceBundle.message("properties.calculation.error"),
                SimpleTextAttributes.ERROR_ATTRIBUTES, null);
        String details = exception.getMessage();
        if (StringUtil.isNotEmpty(details)) {
            emptyText.appendSecondaryText("Exception message", SimpleTextAttributes.LINK_ATTRIBUTES,
                    e -> notifyAtSchemePanel(details));
            emptyText.appendSecondaryText(" | ", SimpleTextAttributes.REGULAR_ATTRIBUTES, null);
        }
        emptyText.appendSecondaryText("Log for details", SimpleTextAttributes.LINK_ATTRIBUTES, e -> {
            // idea.log inside the IDE's log directory, as given by PathManager.
            File logFile = new File(PathManager.getLogPath(), "idea.log");
            RevealFileAction.openFile(logFile);
        });
    }

    /**
     * Shows the message in an error balloon centred on the table; a click or key press outside it
     * closes it.
     */
    private void notifyAtSchemePanel(@NotNull String message) {
        JBPopupFactory popupFactory = JBPopupFactory.getInstance();
        final Balloon balloon = popupFactory.createHtmlTextBalloonBuilder(message, MessageType.ERROR, null)
                .setHideOnClickOutside(true)
                .setHideOnKeyOutside(true)
                .createBalloon();
        balloon.showInCenterOf(propertiesTable);
    }

    protected abstract void initRenderAndEditorTable(boolean recreate);

    /**
     * Sizes the name column to fit the widest label in the whole item tree plus 20 pixels of
     * padding, after widening the allowed range to 0..1000. For example, labels 80 and 130 pixels
     * wide give a preferred width of 150. Because TableColumn clamps the preferred width to that
     * range, a tree needing 1100 gets 1000.
     */
    protected void adjustNameColumnWidth(@NotNull List<? extends PTableItem> tableItems) {
        TableColumn nameColumn = propertiesTable.getColumnModel().getColumn(0);
        nameColumn.setMinWidth(0);
        nameColumn.setMaxWidth(1000);
        FontMetrics metrics = propertiesTable.getFontMetrics(propertiesTable.getFont());
        int textWidth = 0;

        for (PTableItem<?> tableItem : tableItems) {
            textWidth = getWidthRecursive(textWidth, tableItem, metrics);
        }

        textWidth = textWidth + 20;
        nameColumn.setPreferredWidth(textWidth);
    }

    /**
     * Returns the larger of width and the widest icon-plus-label width found in tableItem and all
     * its descendants. A child is measured by the label its parent gives it, and a root by its own
     * name. Example: width 100, item 90, one child 140 wide gives 140; a null or empty child list
     * stops the descent.
     */
    public int getWidthRecursive(int width, PTableItem tableItem, FontMetrics metrics) {
        int max;
        List<PTableItem> children = tableItem.getChildren();
        String itemLabel = tableItem.getParent() != null ? tableItem.getParent().getChildLabel(tableItem) : tableItem.getName();
        int rightWidth = GroupRenderer.Companion.getIconWithSpacingWidth(tableItem) + metrics.stringWidth(itemLabel);

        max = Math.max(rightWidth, width);

        if (children == null || children.isEmpty()) {
            return max;
        } else {
            for (PTableItem<?> child : children) {
                max = Math.max(getWidthRecursive(max, child, metrics), max);
            }
            return max;
        }
    }

    @Override
    public void setModel(@Nullable InspectorModel model) {
        commitActiveEditor();
        this.model = model;
        refresh();
    }

    protected void refresh() {
        topPanel.updateActions();
        initPropertyItems(false);
    }

    /**
     * Header above the table: the search field fills the centre, and the actions link is added on
     * the right once the model offers actions.
     */
    protected class TopPanel extends BorderLayoutPanel {
        private final SearchField searchField;
        protected JComponent actionsField;

        public TopPanel() {
            searchField = new SearchField();
            addToCenter(searchField);

            setBorder(JBUI.Borders.customLine(JBColor.border(), 0, 0, 1, 0));
        }

        /**
         * Creates the actions link the first time a model has any actions, and never removes it
         * afterwards. While no link exists and the list is empty, nothing happens. The popup asks
         * for the action list again each time it opens, so it reflects the model set at click
         * time.
         */
        protected void updateActions() {
            if (actionsField == null) {
                List<? extends AnAction> availableIntentions = getAvailableIntentions();
                if (availableIntentions.isEmpty()) {
                    return;
                }

                actionsField = new ActionsDropDownLink("Actions", c -> {
                    DefaultActionGroup actionGroup = new DefaultActionGroup("Actions", true);
                    actionGroup.addAll(getAvailableIntentions());
                    DataContext dataContext = DataManager.getInstance().getDataContext(c);
                    return JBPopupFactory.getInstance().createActionGroupPopup(null,
                            actionGroup, dataContext, JBPopupFactory.ActionSelectionAid.SPEEDSEARCH,
                            false, POPUP_PLACE);
                });
                // The link and the whole header take the search editor's background so the top row
                // reads as one surface.
                actionsField.setBackground(searchField.getTextEditor().getBackground());
                actionsField.setBorder(BorderFactory.createEmptyBorder());

                setBackground(searchField.getTextEditor().getBackground());

                addToRight(actionsField);
            }
        }
    }

    /**
     * Applies the value in the open editor, if any, through stopCellEditing.
     */
    private void commitActiveEditor() {
        if (propertiesTable.isEditing()) {
            propertiesTable.getCellEditor().stopCellEditing();
        }
    }

    /**
     * Creates a fresh model, table, sorter and filter, and puts the table's scroll pane in the
     * centre. All of these members are replaced, and lookAndFeelChanged removes the previous
     * tablePanel before calling this.
     */
    private void createPropertiesTable() {
        propertiesModel = new PTableModel();
        propertiesTable = new SdPropertyTable(propertiesModel);

        StatusText tableStatusText = propertiesTable.getEmptyText();
        tableStatusText.clear();
        tableStatusText.appendText(getPropertiesTableEmptyText());

        // The sorter starts without a model; setFilter binds it to the current model each time a
        // pattern is applied.
        myRowSorter = new TableRowSorter<>();
        myFilter = new MyFilter();

        tablePanel = createTablePanel();
        add(tablePanel, BorderLayout.CENTER);
    }

    @NotNull
    protected JComponent createTablePanel() {
        JScrollPane pane = ScrollPaneFactory.createScrollPane(propertiesTable);

        pane.getVerticalScrollBar().setUnitIncrement(VERTICAL_SCROLLING_UNIT_INCREMENT);
        pane.getVerticalScrollBar().setBlockIncrement(VERTICAL_SCROLLING_BLOCK_INCREMENT);
        pane.setBorder(BorderFactory.createEmptyBorder());
        return pane;
    }

    @NotNull
    protected abstract String getPropertiesTableEmptyText();

    @TestOnly
    public PTable getPropertiesTable() {
        return propertiesTable;
    }

    public SearchTextField getSearchField() {
        return topPanel.searchField;
    }

    /**
     * Search box with its own history key; the filter is applied on Enter and again on every
     * document change.
     */
    public class SearchField extends SearchTextField {
        public SearchField() {

            super(true, "PROPERTY_SEARCH_HISTORY");
            final JBTextField editor = getTextEditor();
            editor.putClientProperty("JTextField.Search.GapEmptyText", JBUI.scale(-1));
            editor.putClientProperty("StatusVisibleFunction", (BooleanFunction<JBTextField>) field -> field.getText().isEmpty());
            editor.setBorder(JBUI.Borders.empty());

            editor.addActionListener(e -> {
                String filterText = editor.getText();
                setFilter(filterText);
            });

            addDocumentListener((DocumentAdapter) e -> {
                try {
                    // Reads the whole document text, from offset 0 to its length; a bad location
                    // is only logged and the filter is left unchanged.
                    String text = e.getDocument().getText(0, e.getDocument().getLength());
                    setFilter(text);
                } catch (BadLocationException e1) {
                    log.warn(e1);
                }
            });
        }
    }

    /**
     * An empty filter removes the sorter so every row shows. Otherwise the sorter is pointed at
     * the current model, which lookAndFeelChanged may have replaced, and given the pattern, and
     * its sort keys are cleared so rows stay in model order. The selection is read before and
     * restored after in both cases.
     */
    public void setFilter(@NotNull String filter) {
        int selectedRow = propertiesTable.getSelectedRow();
        PTableItem selectedItem = propertiesTable.getSelectedItem();
        if (filter.isEmpty()) {
            propertiesTable.setRowSorter(null);
        } else {
            myFilter.setPattern(filter);
            myRowSorter.setModel(propertiesModel);
            myRowSorter.setRowFilter(myFilter);
            myRowSorter.setSortKeys(null);
            propertiesTable.setRowSorter(myRowSorter);
        }
        propertiesTable.restoreSelection(selectedRow, selectedItem);
    }


    /**
     * Keeps a row when speed-search matching of the pattern finds its item's name, its parent's
     * name or, for a group, any direct child's name. For example, the pattern "col" keeps a group
     * named Style that has a child Color.
     */
    private static class MyFilter extends RowFilter<PTableModel, Integer> {
        private final SpeedSearchComparator myComparator = new SpeedSearchComparator(false);
        private String myPattern = "";

        private void setPattern(@NotNull String pattern) {
            myPattern = pattern;
        }

        @Override
        public boolean include(Entry<? extends PTableModel, ? extends Integer> entry) {
            // Column 0 of the model holds the item itself.
            PTableItem item = (PTableItem) entry.getValue(0);
            if (isMatch(item.getName())) return true;
            if (item.getParent() != null && isMatch(item.getParent().getName())) return true;
            if (!(item instanceof PTableGroupItem)) return false;
            PTableGroupItem group = (PTableGroupItem) item;
            for (PTableItem<?> child : group.getChildren()) {
                if (isMatch(child.getName())) return true;
            }
            return false;
        }

        private boolean isMatch(@NotNull String text) {
            // A null result from matchingFragments means no match.
            return myComparator.matchingFragments(myPattern, text) != null;
        }
    }

    public interface ModelActionsHolder {
        List<AnAction> getActions(InspectorModel model);
    }

    /**
     * After a 100 ms delay on the alarm, selects the first table row whose item satisfies
     * predicate; a newer call within that delay replaces the waiting one. callback, if not null,
     * runs after the search whether or not a row was found, and runs only once.
     */
    public void selectItem(Predicate<PTableItem<?>> predicate, Runnable callback) {
        Runnable selection = () -> {
            for (int i = 0; i < propertiesTable.getRowCount(); i++) {
                PTableItem<?> item = propertiesTable.getItemAt(i);
                if (predicate.test(item)) {
                    propertiesTable.changeSelection(i, 0, false, false);
                    if (callback != null) {
                        callback.run();
                    }
                    return;
                }
            }
            if (callback != null) {
                callback.run();
            }
        };
        mySelectionAlarm.cancelAllRequests();
        mySelectionAlarm.addRequest(selection, 100);
    }

    /**
     * Runs getSortedItems and the background initialization, folding the outcome into a wrapper. A
     * ProcessCanceledException yields an empty list with no error, so the table is emptied
     * silently. Any other exception is carried to the UI step to be shown as an error.
     */
    private PTableItemsWrapper computePTableItems() {
        try {
            List<PTableItem<?>> sortedItems = getSortedItems();
            initValues(sortedItems);
            return new PTableItemsWrapper(sortedItems, null);
        } catch (Exception e) {
            if (e instanceof ProcessCanceledException) {
                return new PTableItemsWrapper(Collections.emptyList(), null);
            } else {
                return new PTableItemsWrapper(Collections.emptyList(), e);
            }
        }
    }

    @RequiresBackgroundThread
    private static void initValues(List<PTableItem<?>> sortedItems) {
        sortedItems.stream()
                .flatMap(PTableItem::flatten)
                .filter(i -> i instanceof WithBackgroundInitialization)
                .map(i -> (WithBackgroundInitialization) i)
                .forEach(WithBackgroundInitialization::initNonBlocking);
    }

    /**
     * Result of one computation: the items, plus an exception that is null on success or
     * cancellation.
     */
    private static class PTableItemsWrapper {
        private final List<PTableItem<?>> items;
        private final Exception exception;

        public PTableItemsWrapper(List<PTableItem<?>> items, Exception exception) {
            this.items = items;
            this.exception = exception;
        }
    }
}
