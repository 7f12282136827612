/*
 * Pairs one valuation question's title and options with the choices made on the client. Chosen
 * positions and chosen option ids are kept as two separate string lists, both starting empty
 * rather than null. The class and its options are Serializable, so a whole question can travel in
 * an Intent extra.
 */
package com.product.changephone.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One valuation question: its options and, client-side, the positions and ids chosen.
 */
public class AppriseItemParams implements Serializable {
    private String title;
    private int multiSelect;
    private List<ListBean> list;
    private List<String> selectPosition = new ArrayList<>();
    private List<String> selectIds = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public int getMultiSelect() {
        return multiSelect;
    }

    public List<ListBean> getList() {
        return list;
    }

    public List<String> getSelectPosition() {
        return selectPosition;
    }

    /**
     * Replaces the whole list, whereas setSelectId appends to selectIds; anyone still holding the
     * old list will not see later changes.
     */
    public void setSelectPosition(List<String> selectPosition) {
        this.selectPosition = selectPosition;
    }

    public List<String> getSelectIds() {
        return selectIds;
    }

    /**
     * Adds one chosen option id.
     */
    public void setSelectId(String id) {
        // Appends without checking, so the same id can appear twice; nothing in this class removes
        // ids.
        selectIds.add(id);
    }

    public static class ListBean implements Serializable {
        private String title;
        private String retrieveSubsidiaryId;

        public String getTitle() {
            return title;
        }

        public String getRetrieveSubsidiaryId() {
            return retrieveSubsidiaryId;
        }
    }
}
