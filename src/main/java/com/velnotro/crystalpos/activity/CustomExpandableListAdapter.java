/*
 * Feeds an ExpandableListView from a list of header models and a map from each header to its child
 * strings. Counts and items are read from these collections on every call, so later changes to
 * them show after the list is refreshed. Group rows are inflated from list_group and child rows
 * from list_item, and recycled views are reused.
 */
package com.velnotro.crystalpos.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnotro.crystalpos.Model.ExpandedMenuModel;
import com.velnotro.crystalpos.R;

import java.util.HashMap;
import java.util.List;

/**
 * The drawer menu: a header row per group with its icon and name, and a text row per child. A
 * header with no entry in the child map has no children.
 */
public class CustomExpandableListAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private List<ExpandedMenuModel> mListDataHeader;
    private HashMap<ExpandedMenuModel, List<String>> mListDataChild;
    ExpandableListView expandList;

    public CustomExpandableListAdapter(Context context, List<ExpandedMenuModel> listDataHeader, HashMap<ExpandedMenuModel, List<String>> listChildData, ExpandableListView mView) {
        this.mContext = context;
        this.mListDataHeader = listDataHeader;
        this.mListDataChild = listChildData;
        this.expandList = mView;
    }

    @Override
    public int getGroupCount() {
        return mListDataHeader.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // ExpandedMenuModel does not override equals or hashCode, so a lookup matches only the
        // same header instance that was put in the map.
        List<String> children = mListDataChild.get(mListDataHeader.get(groupPosition));
        return children == null ? 0 : children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mListDataHeader.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // This is reached only for positions below getChildrenCount, so a group without a map
        // entry is never asked for a child.
        return mListDataChild.get(mListDataHeader.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which matches hasStableIds returning false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ExpandedMenuModel headerTitle = (ExpandedMenuModel) getGroup(groupPosition);
        if (convertView == null) {
            // A new row is inflated only when there is no recycled view. Otherwise the old row is
            // refilled with this group's data.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_group, parent, false);
        }
        // list_group must hold a TextView with android.R.id.title and an ImageView with
        // android.R.id.icon.
        TextView lblListHeader = convertView.findViewById(android.R.id.title);
        ImageView headerIcon = convertView.findViewById(android.R.id.icon);
        lblListHeader.setText(headerTitle.getName());
        // The model's icon is a drawable resource id.
        headerIcon.setImageResource(headerTitle.getIcon_name());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The root of list_item is cast straight to TextView, so that layout must be a lone
            // TextView.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item, parent, false);
        }
        ((TextView) convertView).setText((String) getChild(groupPosition, childPosition));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child reports as selectable, so child clicks reach the list's click listener.
        return true;
    }
}
