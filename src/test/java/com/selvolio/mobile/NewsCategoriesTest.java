/*
 * Reads the category selector's radio buttons in order and compares them with the server's service
 * names. It then picks Notices and compares the list's titles and rows with the first 20 stored
 * notices.
 */
package com.selvolio.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import com.selvolio.mobile.application.activity.HomeActivity;

import standin.wf.NewsFunctions;

/** News tab: the server's categories as buttons, the first one chosen; another shows its own headlines. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class NewsCategoriesTest {

    @Test
    public void showsTheCategoriesAndTheHeadlinesOfTheOneChosen() throws Exception {
        HomeActivity home = NewsSteps.openNews(new AppDriver());
        RadioGroup group = (RadioGroup) AppDriver.find(home, R.id.info_type_selector);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            names.add(((RadioButton) group.getChildAt(i)).getText().toString());
        }
        // The buttons' order must match the iteration order of services(), copied into a list.
        assertEquals(new ArrayList<>(NewsSteps.news().services().values()), names);
        assertTrue(((RadioButton) group.getChildAt(0)).isChecked());

        NewsSteps.tapCategory(home, "Notices");
        ListView list = NewsSteps.list(home);
        List<String> notices = NewsSteps.storeTitles(NewsFunctions.SERVICE_NOTICES, 0, 20);
        // titles() leaves out the header row, so it can equal the stored slice by itself.
        assertTrue(AppDriver.idleUntil(() -> NewsSteps.titles(list).equals(notices), 5000));
        // Rows include a header per page, so the expected rows are "# Page 1" followed by the
        // twenty titles.
        List<String> expected = new ArrayList<>(Arrays.asList("# Page 1"));
        expected.addAll(notices);
        assertEquals(expected, NewsSteps.rows(list));
    }
}
