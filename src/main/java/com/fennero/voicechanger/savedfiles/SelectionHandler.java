/*
 * Selection operations both adapters implement, so a host can query, fill, clear and switch
 * multi-selection through either adapter.
 */
package com.fennero.voicechanger.savedfiles;

import java.util.List;

public interface SelectionHandler {

    boolean isSelectionEmpty();
    void selectAll();
    void setSelectionMode(boolean mode);
    void deselectItem(String key);
    boolean areAllSelected();
    List<String> getSelectedItems();
    void clearSelection();
    boolean isSelectionMode();
    boolean hasMultipleSelected();
}
