/*
 * Robolectric tests of the main menu list: each category row shows a pass count or a lock, tapping
 * an open row starts CategoryActivity, and tapping a locked row shows a dialog whose OK unlocks it
 * only when the player holds enough coins. Player state is set through player() before start(), so
 * the adapter builds its rows from that state.
 */
package com.sollatix.app.auquizgame;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sollatix.app.auquizgame.model.CategoryVo;

import org.junit.Test;

public class MainMenuTest extends AppTest {

    private static View row(ListView list, int position, String id) {
        View row = list.getAdapter().getView(position, null, list);
        return row.findViewById(row.getResources().getIdentifier(id, "id", app().getPackageName()));
    }

    /**
     * A null count means a locked row, with the lock image visible and the text left unchecked;
     * otherwise the lock must be GONE and the text must equal count.
     */
    private static void assertRow(ListView list, int position, String count) {
        assertEquals(count == null ? View.VISIBLE : View.GONE, row(list, position, "imgLock").getVisibility());
        if (count != null) {
            assertEquals(count, ((TextView) row(list, position, "txtPassCount")).getText().toString());
        }
    }

    @Test
    public void rowsShowPassCountOrLock() {
        player().setCurLevel(1);
        player().passQuestion(4, true);
        ListView list = view(start(MainMenuActivity.class, null, null), "listView");
        // setCurLevel(1) plus one pass shows as 1/20 in row 0, the category with id 1; row 1 was
        // never unlocked, so it shows the lock.
        assertRow(list, 0, "1/20");
        assertRow(list, 1, null);
    }

    @Test
    public void lockedCategoryShortOfCoinsOnlyTellsThePrice() {
        MainMenuActivity menu = start(MainMenuActivity.class, null, null);
        ListView list = view(menu, "listView");
        list.performItemClick(null, 1, 0);
        assertEquals(menu.getString(R.string.show_no_money_to_unlock_level), dialogText());
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(player().isLevelUnlocked(1));
        // The player starts with 100 coins and the price is 200, so OK changes nothing.
        assertEquals(100, player().getTotalCoins());
    }

    @Test
    public void lockedCategoryWithCoinsUnlocksOnOk() {
        player().addCoins(150);
        MainMenuActivity menu = start(MainMenuActivity.class, null, null);
        ListView list = view(menu, "listView");
        list.performItemClick(null, 1, 0);
        assertEquals(menu.getString(R.string.show_confirm_unlock_level), dialogText());
        press(DialogInterface.BUTTON_POSITIVE);
        // 150 plus the starting 100 gives 250, and the 200 price leaves 50; the row then refreshes
        // to 0/20 without opening the category.
        assertEquals(50, player().getTotalCoins());
        assertRow(list, 1, "0/20");
        assertNull(shadowOf(menu).getNextStartedActivity());
    }

    @Test
    public void unlockedCategoryOpensIt() {
        MainMenuActivity menu = start(MainMenuActivity.class, null, null);
        ((ListView) view(menu, "listView")).performItemClick(null, 0, 0);
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(CategoryActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, ((CategoryVo) intent.getSerializableExtra("I_CATEGORY")).getId());
    }

    @Test
    public void storeNoAdsAndCoinsOpenTheStore() {
        MainMenuActivity menu = start(MainMenuActivity.class, null, null);
        for (String id : new String[]{"btnStore", "btnNoAds", "txtCoins"}) {
            click(menu, id);
            // getNextStartedActivity removes the intent it returns, so each pass of the loop sees
            // only its own click.
            assertEquals(StoreActivity.class.getName(),
                    shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
