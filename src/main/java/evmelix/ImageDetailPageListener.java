/*
 * Keeps an ImageDetailActivity in step with its ViewPager: when a page is selected, it stores the
 * new position in the activity and then refreshes the page number and the select icon.
 */
package evmelix;

import androidx.viewpager.widget.ViewPager;

import com.alvaza.cmwifi.main.evmelix.ImageDetailActivity;

public class ImageDetailPageListener extends ViewPager.SimpleOnPageChangeListener {

    // 外部类的实例
    public final ImageDetailActivity activity;

    public ImageDetailPageListener(ImageDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        // 数据变化
        activity.currentPosition = position;
        // The position is stored in the activity before the two refreshes run.
        activity.updatePageNum(position);
        activity.updateSelectIcon();
    }
}
