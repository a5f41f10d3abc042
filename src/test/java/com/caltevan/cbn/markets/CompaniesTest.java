/*
 * Opens the Companies channel from the list of other channels on the More tab, then checks its
 * latest-video rows and the company video detail a row leads to.
 */
package com.caltevan.cbn.markets;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.caltevan.cbn.R;
import com.caltevan.cbn.ui.activities.DetailsActivity;
import com.caltevan.cbn.ui.activities.MainActivity;
import com.caltevan.cbn.ui.fragments.FragmentMore;
import com.caltevan.cbn.ui.fragments.FragmentSecuritiesCompanyVideoDetail;

import org.junit.Test;

public class CompaniesTest extends MarketsTestCase {

    private DetailsActivity list;
    private RecyclerView rows;

    /** The Companies channel, opened from the More tab (it is not on top), its rows shown. */
    private void openCompanies() {
        MainActivity main = launch();
        main.getActionBar().getTabAt(4).select();
        // Clicks every text view in the other-channels group whose text is Companies; follow then
        // builds the DetailsActivity that this click started.
        for (TextView channel : views(screen(main, FragmentMore.class).findViewById(R.id.vg_other_channels), TextView.class)) {
            if (channel.getText().toString().equals("Companies")) {
                channel.performClick();
            }
        }
        list = follow(main);
        rows = list.findViewById(R.id.rv_companies_videos);
        // Waits for three items in the adapter and at least two rows laid out, so both rows read
        // below exist.
        waitFor(() -> rows.getAdapter().getItemCount() == 3 && rows.getChildCount() > 1);
    }

    @Test
    public void companiesFromMoreListLatestVideosAndOpenCompanyDetail() {
        openCompanies();
        assertEquals("Insurance firms expand abroad", text(rows.getChildAt(0), R.id.tv_video_name));
        assertEquals("Jade River Securities research day", text(rows.getChildAt(1), R.id.tv_video_name));

        rows.getChildAt(0).findViewById(R.id.rl_header).performClick();
        DetailsActivity detail = follow(list);
        View video = screen(detail, FragmentSecuritiesCompanyVideoDetail.class);
        waitFor(() -> text(video, R.id.tv_video_name).equals("Insurance firms expand abroad"));
        // The detail's action bar title names the company of the tapped video.
        assertEquals("Eastbridge Securities", detail.getActionBar().getTitle().toString());
    }
}
