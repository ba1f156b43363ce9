/*
 * Holds the parsed metadata of a report as plain mutable state: parsers fill it through setters
 * and add methods, and screens read it back through getters. Getters hand out the live lists, and
 * setters keep the caller's list rather than a copy. The columns and offline group maps live in
 * final lists that are only changed in place, while most other lists can be replaced whole through
 * their setters. addFilters and the filtersAdded flag let one parse replace the filters and later
 * parses extend them. copyReportPropertiesFrom moves metadata from one report into another, and
 * the grouping setters are protected so only subclasses can change grouping.
 */
package com.zoho.creator.framework.model.components.report.type;

import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.model.components.report.ZCColumn;
import com.zoho.creator.framework.model.components.report.ZCConditionalFormatting;
import com.zoho.creator.framework.model.components.report.ZCDatablock;
import com.zoho.creator.framework.model.components.report.ZCFilter;
import com.zoho.creator.framework.model.components.report.ZCRecordAction;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * A report component with the properties read from its metadata: columns, filters, grouping and
 * sorting, actions, datablocks and layout flags, plus the state of its cached or offline copy.
 */
public class ZCBaseReport extends ZCComponent {

    /**
     * Final, so it is never replaced: getColumns hands out this same list, and
     * copyReportPropertiesFrom and addColumns change it in place, so a list taken earlier sees
     * those changes.
     */
    private final List<ZCColumn> columns = new ArrayList<>();
    private List<ZCFilter> filters = new ArrayList<>();
    /**
     * False until the first addFilters call; while false, addFilters drops the current filters
     * before adding, and once it is true later calls append.
     */
    private boolean filtersAdded;
    private List<ZCFilter> customFilters = new ArrayList<>();
    private ZCFilter selectedCustomFilter;
    private String searchCriteria;
    private List<ZCColumn> groupByColumns = new ArrayList<>();
    private List<ZCColumn> offlineGroupByColumns = new ArrayList<>();
    private List<ZCColumn> sortByColumns = new ArrayList<>();

    private boolean grouped;
    private boolean emptyGrouped;
    private List<String> groupedListLinkNames = new ArrayList<>();

    /**
     * Starts at -1, and copyReportPropertiesFrom carries the source's count across even though the
     * records themselves stay behind.
     */
    private int totalNoOfRecords = -1;
    private String cachedTableName;
    private boolean cachedReport;
    private boolean showingOfflineView;
    private String nextRecordSetCursor;
    /**
     * Final and only appended to through addToOfflineGroupsMap; nothing in this class clears it,
     * and copyReportPropertiesFrom leaves it out, so each report keeps its own list.
     */
    private final List<LinkedHashMap<String, String>> offlineGroupsMap = new ArrayList<>();

    private boolean layoutsTagFound;
    private boolean commentsEnabled;
    private boolean padding;
    private boolean recordMenuActionsForQuickViewAvailable;
    private boolean addAllowed;
    private boolean editAllowed;
    private boolean deleteAllowed;

    private List<ZCConditionalFormatting> conditionalFormattings = new ArrayList<>();
    private List<ZCDatablock> quickViewDatablocksList = new ArrayList<>();
    private List<ZCDatablock> detailViewDatablocksList = new ArrayList<>();

    private ZCRecordAction headerMenuAction;
    private ZCRecordAction navigationMenuAction;
    private ZCRecordAction onTapRecordActionInSummary;
    private ZCRecordAction onLongPressRecordActionInSummary;
    private ZCRecordAction headerMenuActionInSummary;
    private ZCRecordAction footerMenuActionInSummary;
    private ZCRecordAction navigationTitleActionInSummary;
    private ZCRecordAction navigationMenuActionInSummary;

    private ZCColumn baseLookupField;

    public ZCBaseReport(ZCApplication zcApp, ZCComponentType componentType, String componentName, String componentLinkName) {
        super(zcApp, componentType, componentName, componentLinkName, -1);
    }

    /**
     * Copies the metadata of another report into this one (columns, filters, grouping, sorting,
     * flags, actions and datablocks); records and cache state are not copied.
     */
    protected void copyReportPropertiesFrom(ZCBaseReport source) {
        // columns is final, so it is emptied and refilled instead of reassigned; when this is a
        // ZCReport, addColumns sets the base view of each of the source's column objects to this
        // report, so those shared columns then point at the copy rather than the source.
        columns.clear();
        addColumns(source.columns);
        // The filter, grouping, sorting, formatting and datablock lists get new list objects, so
        // adding to or removing from one report's list leaves the other's alone, though the
        // elements themselves are shared.
        filters = new ArrayList<>(source.filters);
        customFilters = new ArrayList<>(source.customFilters);
        selectedCustomFilter = source.selectedCustomFilter;
        searchCriteria = source.searchCriteria;
        groupByColumns = new ArrayList<>(source.groupByColumns);
        sortByColumns = new ArrayList<>(source.sortByColumns);
        grouped = source.grouped;
        emptyGrouped = source.emptyGrouped;
        // Unlike the lists around it, groupedListLinkNames is assigned by reference, so both
        // reports hold the same list object after the copy.
        groupedListLinkNames = source.groupedListLinkNames;
        // The record count comes along, while filtersAdded, offlineGroupByColumns and
        // baseLookupField keep this report's own values.
        totalNoOfRecords = source.totalNoOfRecords;
        layoutsTagFound = source.layoutsTagFound;
        commentsEnabled = source.commentsEnabled;
        padding = source.padding;
        recordMenuActionsForQuickViewAvailable = source.recordMenuActionsForQuickViewAvailable;
        addAllowed = source.addAllowed;
        editAllowed = source.editAllowed;
        deleteAllowed = source.deleteAllowed;
        conditionalFormattings = new ArrayList<>(source.conditionalFormattings);
        quickViewDatablocksList = new ArrayList<>(source.quickViewDatablocksList);
        detailViewDatablocksList = new ArrayList<>(source.detailViewDatablocksList);
        // Record actions are shared objects, copied as references.
        headerMenuAction = source.headerMenuAction;
        navigationMenuAction = source.navigationMenuAction;
        onTapRecordActionInSummary = source.onTapRecordActionInSummary;
        onLongPressRecordActionInSummary = source.onLongPressRecordActionInSummary;
        headerMenuActionInSummary = source.headerMenuActionInSummary;
        footerMenuActionInSummary = source.footerMenuActionInSummary;
        navigationTitleActionInSummary = source.navigationTitleActionInSummary;
        navigationMenuActionInSummary = source.navigationMenuActionInSummary;
    }

    public List<ZCColumn> getColumns() {
        // Returns the live list, not a copy; getCopiedColumnsList gives a snapshot that later
        // changes here do not touch.
        return columns;
    }

    /**
     * Adds the columns; each column of a records report gets this report as its base view.
     */
    public void addColumns(List<ZCColumn> columnsToAdd) {
        for (ZCColumn column : columnsToAdd) {
            // Only records reports take the base view; a ZCPivotReport leaves its columns' base
            // view as it was. Columns are appended in list order, and duplicates are not checked.
            if (this instanceof ZCReport) {
                column.setBaseView((ZCReport) this);
            }
            columns.add(column);
        }
    }

    /**
     * The column with this field link name, or null.
     */
    public ZCColumn getColumn(String fieldName) {
        for (ZCColumn column : columns) {
            // The null check skips columns without a field name; a null fieldName argument matches
            // nothing, since equals(null) is false. With two columns both named "Email", the one
            // added first is returned.
            if (column.getFieldName() != null && column.getFieldName().equals(fieldName)) {
                return column;
            }
        }
        return null;
    }

    /**
     * A new list holding the current columns.
     */
    public List<ZCColumn> getCopiedColumnsList() {
        // A shallow copy: reordering or removing from it leaves columns unchanged, but the column
        // objects are the same ones.
        return new ArrayList<>(columns);
    }

    public List<ZCFilter> getFilters() {
        return filters;
    }

    /**
     * The first call after setFiltersAddedBoolean(false) replaces the filters; later calls add
     * to them.
     */
    public void addFilters(List<ZCFilter> filtersToAdd) {
        if (!filtersAdded) {
            // Assigning a new list instead of clearing keeps any list a caller got from getFilters
            // unchanged. Example: after setFiltersAddedBoolean(false), addFilters([a, b]) gives
            // [a, b] and addFilters([c]) then gives [a, b, c]; an empty list on the first call
            // still empties the filters.
            filters = new ArrayList<>();
        }
        // addAll keeps the given order and any duplicates; a null filtersToAdd throws
        // NullPointerException.
        filters.addAll(filtersToAdd);
        filtersAdded = true;
    }

    public boolean isFiltersAdded() {
        return filtersAdded;
    }

    public void setFiltersAddedBoolean(boolean filtersAdded) {
        // Passing false makes the next addFilters start over; passing true makes it append to what
        // is there.
        this.filtersAdded = filtersAdded;
    }

    public List<ZCFilter> getCustomFilters() {
        return customFilters;
    }

    public void setCustomFilters(List<ZCFilter> customFilters) {
        this.customFilters = customFilters;
    }

    public ZCFilter getSelectedCustomFilter() {
        return selectedCustomFilter;
    }

    public void setSelectedCustomFilter(ZCFilter selectedCustomFilter) {
        this.selectedCustomFilter = selectedCustomFilter;
    }

    public String getSearchCriteria() {
        return searchCriteria;
    }

    public void setSearchCriteria(String searchCriteria) {
        this.searchCriteria = searchCriteria;
    }

    /**
     * The group-by columns defined on the report.
     */
    public List<ZCColumn> getGroupByColumns() {
        // Only this list, not the offline one, is copied by copyReportPropertiesFrom.
        return groupByColumns;
    }

    public void setGroupByColumns(List<ZCColumn> groupByColumns) {
        this.groupByColumns = groupByColumns;
    }

    /**
     * The group-by columns restored from a cached or offline copy.
     */
    public List<ZCColumn> getOfflineGroupByColumns() {
        return offlineGroupByColumns;
    }

    public void setOfflineGroupByColumns(List<ZCColumn> offlineGroupByColumns) {
        this.offlineGroupByColumns = offlineGroupByColumns;
    }

    public List<ZCColumn> getSortByColumns() {
        return sortByColumns;
    }

    public void setSortByColumns(List<ZCColumn> sortByColumns) {
        this.sortByColumns = sortByColumns;
    }

    public boolean isGrouped() {
        return grouped;
    }

    /**
     * True when grouped data came without any group entry.
     */
    public boolean isEmptyGrouped() {
        return emptyGrouped;
    }

    /**
     * Link names of the group-by fields, in group header order.
     */
    public List<String> getGroupedListLinkNames() {
        return groupedListLinkNames;
    }

    protected void setIsGrouped(boolean isGrouped, boolean isEmptyGrouped, List<String> groupedListLinkNames) {
        this.grouped = isGrouped;
        this.emptyGrouped = isEmptyGrouped;
        // A null list becomes an empty one, so getGroupedListLinkNames can be iterated without a
        // null check after this call.
        this.groupedListLinkNames = groupedListLinkNames == null ? new ArrayList<String>() : groupedListLinkNames;
    }

    protected void setIsGrouped(boolean isGrouped) {
        // Changes only the grouped flag; emptyGrouped and the link names keep their earlier
        // values, so a report once marked empty-grouped stays so until the three-argument form
        // runs.
        this.grouped = isGrouped;
    }

    /**
     * The number of records on the server; -1 while unknown.
     */
    public int getTotalNoOfRecords() {
        return totalNoOfRecords;
    }

    public void setTotalNoOfRecords(int totalNoOfRecords) {
        this.totalNoOfRecords = totalNoOfRecords;
    }

    public String getCachedTableName() {
        return cachedTableName;
    }

    public void setCachedTableName(String cachedTableName) {
        this.cachedTableName = cachedTableName;
    }

    /**
     * True for a report rebuilt from the auto-cache, which is never written back to it.
     */
    public boolean isCachedReport() {
        return cachedReport;
    }

    public void setCachedReport(boolean cachedReport) {
        this.cachedReport = cachedReport;
    }

    public boolean isShowingOfflineView() {
        return showingOfflineView;
    }

    public void setShowingOfflineView(boolean showingOfflineView) {
        this.showingOfflineView = showingOfflineView;
    }

    /**
     * Cursor of the next record set of an offline download; null once the last set is read.
     */
    public String getNextRecordSetCursor() {
        return nextRecordSetCursor;
    }

    public void setNextRecordSetCursor(String nextRecordSetCursor) {
        this.nextRecordSetCursor = nextRecordSetCursor;
    }

    /**
     * Group header values (field link name to value) met while downloading the records offline.
     */
    public List<LinkedHashMap<String, String>> getOfflineGroupsMap() {
        // Returns the live list, so callers see each group map added later.
        return offlineGroupsMap;
    }

    public void addToOfflineGroupsMap(LinkedHashMap<String, String> groupValues) {
        // Appends without checking for duplicates, and keeps the caller's map object rather than a
        // copy.
        offlineGroupsMap.add(groupValues);
    }

    public boolean isLayoutsTagFound() {
        return layoutsTagFound;
    }

    public void setLayoutsTagFound(boolean layoutsTagFound) {
        this.layoutsTagFound = layoutsTagFound;
    }

    public boolean isCommentsEnabled() {
        return commentsEnabled;
    }

    public void setCommentsEnabled(boolean commentsEnabled) {
        this.commentsEnabled = commentsEnabled;
    }

    /**
     * True for the card layout, where records are shown with padding around them.
     */
    public boolean isPadding() {
        return padding;
    }

    public void setPadding(boolean padding) {
        this.padding = padding;
    }

    public boolean isRecordMenuActionsForQuickViewAvailable() {
        return recordMenuActionsForQuickViewAvailable;
    }

    public void setRecordMenuActionsForQuickViewAvailable(boolean available) {
        this.recordMenuActionsForQuickViewAvailable = available;
    }

    public boolean isAddAllowed() {
        return addAllowed;
    }

    public void setAddAllowed(boolean addAllowed) {
        this.addAllowed = addAllowed;
    }

    public boolean isEditAllowed() {
        return editAllowed;
    }

    public void setEditAllowed(boolean editAllowed) {
        this.editAllowed = editAllowed;
    }

    public boolean isDeleteAllowed() {
        return deleteAllowed;
    }

    public void setDeleteAllowed(boolean deleteAllowed) {
        this.deleteAllowed = deleteAllowed;
    }

    public List<ZCConditionalFormatting> getConditionalFormattings() {
        return conditionalFormattings;
    }

    public void setConditionalFormattings(List<ZCConditionalFormatting> conditionalFormattings) {
        this.conditionalFormattings = conditionalFormattings;
    }

    public List<ZCDatablock> getQuickViewDatablocksList() {
        return quickViewDatablocksList;
    }

    public void setQuickViewDatablocksList(List<ZCDatablock> quickViewDatablocksList) {
        this.quickViewDatablocksList = quickViewDatablocksList;
    }

    public List<ZCDatablock> getDetailViewDatablocksList() {
        return detailViewDatablocksList;
    }

    public void setDetailViewDatablocksList(List<ZCDatablock> detailViewDatablocksList) {
        this.detailViewDatablocksList = detailViewDatablocksList;
    }

    public ZCRecordAction getHeaderMenuAction() {
        return headerMenuAction;
    }

    public void setHeaderMenuAction(ZCRecordAction headerMenuAction) {
        this.headerMenuAction = headerMenuAction;
    }

    public ZCRecordAction getNavigationMenuAction() {
        return navigationMenuAction;
    }

    public void setNavigationMenuAction(ZCRecordAction navigationMenuAction) {
        this.navigationMenuAction = navigationMenuAction;
    }

    public ZCRecordAction getOnTapRecordActionInSummary() {
        return onTapRecordActionInSummary;
    }

    public void setOnTapRecordActionInSummary(ZCRecordAction action) {
        this.onTapRecordActionInSummary = action;
    }

    public ZCRecordAction getOnLongPressRecordActionInSummary() {
        return onLongPressRecordActionInSummary;
    }

    public void setOnLongPressRecordActionInSummary(ZCRecordAction action) {
        this.onLongPressRecordActionInSummary = action;
    }

    public ZCRecordAction getHeaderMenuActionInSummary() {
        return headerMenuActionInSummary;
    }

    public void setHeaderMenuActionInSummary(ZCRecordAction action) {
        this.headerMenuActionInSummary = action;
    }

    public ZCRecordAction getFooterMenuActionInSummary() {
        return footerMenuActionInSummary;
    }

    public void setFooterMenuActionInSummary(ZCRecordAction action) {
        this.footerMenuActionInSummary = action;
    }

    public ZCRecordAction getNavigationTitleActionInSummary() {
        return navigationTitleActionInSummary;
    }

    public void setNavigationTitleActionInSummary(ZCRecordAction action) {
        this.navigationTitleActionInSummary = action;
    }

    public ZCRecordAction getNavigationMenuActionInSummary() {
        return navigationMenuActionInSummary;
    }

    public void setNavigationMenuActionInSummary(ZCRecordAction action) {
        this.navigationMenuActionInSummary = action;
    }

    /**
     * For a report opened through a lookup field, that field (whose base view is the report it
     * was opened from); null otherwise.
     */
    public ZCColumn getBaseLookupField() {
        return baseLookupField;
    }

    public void setBaseLookupField(ZCColumn baseLookupField) {
        this.baseLookupField = baseLookupField;
    }
}
