/*
 * Switches between printing all pages and printing a page range, keeping printSettings.pageStart,
 * printSettings.pageEnd and the range button in step.
 */
package unnamed;

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.common.beans.phone.CustomRadioGroup;

final class PageRangeTypeListener implements CustomRadioGroup.OnCheckedChangeListener {
    final PrintSettingPanel panel;
    
    PageRangeTypeListener(PrintSettingPanel panel) {
        this.panel = panel;
    }
    
    @Override
    public void onCheckedChanged(int checkedId) {
        switch (checkedId) {
            case R.id.et_print_page_all_radio:
                // 0..0 means no range: refreshUi reads pageEnd > 0 as range printing, so these
                // values restore the all-pages state.
                panel.printSettings.pageStart = 0;
                panel.printSettings.pageEnd = 0;
                panel.pageNumAreaButton.setEnabled(false);
                break;
                
            case R.id.et_print_page_num_radio:
                // Choosing a range recounts the pages first, then preselects the full range
                // 1..pageCount; with 0 pages the range is 0..0.
                panel.countPages();
                panel.updatePageRangeText(true);
                panel.printSettings.pageStart = panel.pageCount > 0 ? 1 : 0;
                panel.printSettings.pageEnd = panel.pageCount;
                panel.pageNumAreaButton.setEnabled(true);
                break;
                
            default:
                break;
        }
    }
}
