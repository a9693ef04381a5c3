/*
 * Drives BuyActivity against the test host with a billing client whose paid flag decides whether
 * the store sells. Each test opens the screen after launching a session and waits on async results
 * with TestHost.waitFor. The coin balance is read from the cancel button, from the stored coin
 * record and from the server. Leaving with back reports, through a result extra, whether the
 * balance changed.
 */
package com.nortanix.across;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.nortanix.across.databinding.ActivityBuyBinding;
import com.nortanix.across.databinding.LayoutBuyCardBinding;
import com.nortanix.across.models.PurchaseRequest;
import com.nortanix.across.network.RestClient;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BuyActivityTest {
    private MainActivity main;
    private BuyActivity buy;
    private ActivityBuyBinding b;

    @Before
    public void setUp() throws Exception {
        TestHost.setUp();
        // The main activity is kept as the host for purchases launched outside BuyActivity.
        main = Session.launch();
    }

    @After
    public void tearDown() {
        // paidForTests is static, so it is reset to leave later tests on an unpaid store.
        BillingClient.paidForTests = false;
    }

    private void open() {
        buy = Robolectric.buildActivity(BuyActivity.class).setup().get();
        b = Session.binding(buy);
    }

    private String coinShown() {
        return Session.text(b.buttonBuyCancel, 2);
    }

    private static String card(LayoutBuyCardBinding card) {
        // Joins child 1 and child 0 of the price button, e.g. "660 +10%". A card with no product
        // gives " ".
        return Session.text(card.buttonPrice, 1) + " " + Session.text(card.buttonPrice, 0);
    }

    /** The store as another client of it sees it (the billing stand-in, set paid by the test). */
    private static BillingClient store(PurchasesUpdatedListener listener) {
        // A separate client of the same store, so tests can buy or query purchases outside the
        // activity.
        BillingClient store = BillingClient.newBuilder(Session.app()).setListener(listener).build();
        store.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
        return store;
    }

    private static List<Purchase> owned() {
        // Purchases the store still holds; an empty list means every purchase has been consumed.
        return store((code, purchases) -> { }).queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList();
    }

    private boolean coinUpdated() {
        // Back sets the activity result; the extra reads false when it is absent.
        buy.onBackPressed();
        return shadowOf(buy).getResultIntent().getBooleanExtra(Constants.EXTRA_COIN_UPDATED, false);
    }

    @Test
    public void unpaidStoreShowsTheBillingErrorAndSellsNothing() {
        open();
        TestHost.waitFor("billing error", () -> buy.getString(R.string.error_billing).equals(ShadowToast.getTextOfLatestToast()));
        b.includeBuyCard0.buttonPrice.performClick();
        // No products loaded, so the card shows two empty texts joined by a space, and the click
        // buys nothing.
        assertEquals(" ", card(b.includeBuyCard0));
        assertEquals("100", coinShown());
        assertFalse(coinUpdated());
    }

    @Test
    public void buysCoinsThroughTheServer() {
        BillingClient.paidForTests = true;
        open();
        TestHost.waitFor("products", () -> !b.includeBuyCard5.buttonPrice.getText().toString().isEmpty());
        LayoutBuyCardBinding[] cards = {b.includeBuyCard0, b.includeBuyCard1, b.includeBuyCard2,
                b.includeBuyCard3, b.includeBuyCard4, b.includeBuyCard5};
        // Coin amounts with their bonus, in card order.
        String[] expected = {"300 +0%", "660 +10%", "1200 +20%", "2600 +30%", "5600 +40%", "12000 +50%"};
        for (int i = 0; i < cards.length; i++) assertEquals(expected[i], card(cards[i]));

        b.includeBuyCard1.buttonPrice.performClick();
        // The balance starts at 100 and card 1 adds 660: 100 + 660 = 760.
        TestHost.waitFor("coins shown", () -> coinShown().equals("760"));
        // Both must settle: the stored balance is credited and the store's purchase is consumed.
        TestHost.waitFor("coins stored and purchase consumed", () -> Session.coin(buy).coin == 760 && owned().isEmpty());
        assertTrue(coinUpdated());
    }

    @Test
    public void duplicateOrOlderAnswersGiveNoCoins() throws Exception {
        BillingClient.paidForTests = true;
        // A purchase the server has credited but the store still holds: sent again when the screen opens.
        List<Purchase> bought = new ArrayList<>();
        store((code, purchases) -> bought.addAll(purchases)).launchBillingFlow(main,
                BillingFlowParams.newBuilder().setSku(Constants.SKU_COIN_300).setType(BillingClient.SkuType.INAPP).build());
        TestHost.waitFor("bought", () -> !bought.isEmpty());
        PurchaseRequest req = new PurchaseRequest();
        req.receipt = bought.get(0).getOriginalJson();
        req.signature = bought.get(0).getSignature();
        // Code 0 means the server credited this 300-coin receipt while the store still owns it.
        assertEquals(0, RestClient.getApi().postGooglePurchase(req).execute().body().code);

        open();
        // Opening the screen resends the held purchase. The duplicate answer adds no coins, but
        // the purchase is still consumed.
        TestHost.waitFor("duplicate consumed", () -> owned().isEmpty());
        assertEquals("100", coinShown());

        // A balance stored later than the server's answer stays.
        buy.getRealm().executeTransaction(r -> Session.coin(buy).updated_at = new Date(System.currentTimeMillis() + 86_400_000L));
        b.includeBuyCard0.buttonPrice.performClick();
        // Right after the click, the new purchase is still held until the server answers.
        assertEquals(1, owned().size());
        TestHost.waitFor("bought and consumed", () -> owned().isEmpty());
        // Server balance: 100 to start + 300 credited earlier + 300 now = 700. The local 100 with
        // the later stamp is kept.
        assertEquals(700, RestClient.getApi().getUserCoin().execute().body().result.user_coin.coin);
        assertEquals("100", coinShown());
        assertEquals(100, Session.coin(buy).coin);
        assertFalse(coinUpdated());
    }
}
