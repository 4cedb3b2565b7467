package com.taltavik.newgameproject.shop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GuiSubGameView;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.customGuiOBjects.DialogBoxView;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.desktop.HeadlessDesktopGame;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.newgameproject.GunSlotAndEquip;
import com.taltavik.newgameproject.menu.buttons.IAPGUIButtonScrollable;
import com.taltavik.newgameproject.menu.customDecorations.GUIButtonScrollable;
import com.taltavik.newgameproject.menu.viewCharacterSelect.ViewGunAndGadgetSelect;
import com.taltavik.newgameproject.menu.viewMenuAndScreens.ScrollingButtonParent;
import com.taltavik.newgameproject.views.LootCard;
import com.taltavik.newgameproject.views.ViewCrateSelect;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.Storage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The shop's purchase rules in the running game: ShopManagerV2 prices an item through
 * InformationCenter and checks PlayerWallet before it asks to buy; PlayerWallet spends and keeps
 * the balances in Storage.
 */
public class ShopPurchaseTest extends HeadlessDesktopGame.Started {
    @Before
    public void addItem() throws Exception {
        running.run(() -> {
            // A player past the prologue would get the gold/cash dialogs instead.
            PlayerProfile.prologuePlayed = false;
            if (InformationCenter.informationMap == null) {
                InformationCenter.informationMap = new DictionaryKeyValue<>();
            }
            // Costs are "coin,cash,real money".
            Information medkit = new Information("testMedkit", 4);
            medkit.buildCost = new Cost("50,400,0");
            medkit.displayName = "Medkit";
            InformationCenter.informationMap.put("testMedkit", medkit);
        });
    }

    @After
    public void removeItem() throws Exception {
        running.run(() -> {
            Game.singleCurrencyMode = false;
            Game.coinPriceMultiplier = 1.0f;
            InformationCenter.informationMap.remove("testMedkit");
            PlayerWallet.resetBalances();
        });
    }

    /** The dialog the purchase opened, taken off the view again (only its kind is checked here). */
    private static DialogBoxView takeDialog() {
        com.taltavik.platform.ArrayList<GuiSubGameView> subViews = GameManager.currentView.subViews;
        DialogBoxView dialog = (DialogBoxView) subViews.get(subViews.size() - 1);
        subViews.removeAt(subViews.size() - 1);
        return dialog;
    }

    @Test
    public void purchaseAsksOnlyWhenTheBalanceCoversThePrice() throws Exception {
        running.run(() -> {
            PlayerWallet.pcBalance = 49;
            ShopManagerV2.purchaseItem("testMedkit", "shopButton");
            // Short of funds: the player is told so and nothing is offered.
            assertEquals(2, takeDialog().viewType);

            PlayerWallet.pcBalance = 50;
            ShopManagerV2.purchaseItem("testMedkit", "shopButton");
            DialogBoxView ask = takeDialog();
            assertEquals(2008, ask.viewType);
            assertArrayEquals(new String[]{"testMedkit", "shopButton"}, ask.optionLabels);

            // Paying spends the coins and stores the new balance.
            PlayerWallet.spendCurrency(50, 0);
            assertEquals(0f, PlayerWallet.pcBalance, 0f);
            assertEquals("0.0", Storage.getString("PC", null));
            assertFalse(PlayerWallet.canAfford(1, 0));
            // Negative prices are refused; real money is left to the store.
            assertFalse(PlayerWallet.canAfford(-1, 2));
            assertTrue(PlayerWallet.canAfford(1000, 2));
        });
    }

    @Test
    public void singleCurrencyModePricesAndPaysInCash() throws Exception {
        running.run(() -> {
            Game.singleCurrencyMode = true;
            Game.coinPriceMultiplier = 10;
            PlayerWallet.pcBalance = 1000;
            PlayerWallet.rcBalance = 399;
            // The item is priced in cash (400) and the coins do not count.
            ShopManagerV2.purchaseItem("testMedkit", "shopButton");
            assertEquals(2, takeDialog().viewType);
            PlayerWallet.rcBalance = 400;
            ShopManagerV2.purchaseItem("testMedkit", "shopButton");
            assertEquals(2008, takeDialog().viewType);

            // Coins granted or spent are converted to cash at the coin price multiplier.
            PlayerWallet.addCurrency(5, 0);
            assertEquals(450f, PlayerWallet.rcBalance, 0f);
            PlayerWallet.spendCurrency(3, 0);
            assertEquals(420f, PlayerWallet.rcBalance, 0f);
            assertEquals(1000f, PlayerWallet.pcBalance, 0f);
            assertEquals("420.0", Storage.getString("RC", null));
            // Real money counts as cash here.
            assertFalse(PlayerWallet.canAfford(421, 2));
        });
    }

    @Test
    public void aCrateOpensAndItsRewardIsAdded() throws Exception {
        float[] before = new float[2];
        running.run(() -> {
            // A returning player (no warehouse tutorial) with the free common crate of a new profile.
            PlayerProfile.hasVisitedCrate = true;
            assertEquals(1, PlayerProfile.getCommonLootCrates());
            before[0] = PlayerWallet.pcBalance;
            before[1] = PlayerWallet.rcBalance;
            Game.changeView(526);
        });
        running.until(() -> GameManager.currentView instanceof ViewCrateSelect && !GameGDX.instance.loadingActive);
        // The common crate's button opens the owned crate.
        running.tap(400, 360, () -> {});
        running.until(() -> GameManager.currentView instanceof ViewOpenCrate && !GameGDX.instance.loadingActive);
        running.run(() -> {
            ViewOpenCrate view = (ViewOpenCrate) GameManager.currentView;
            assertEquals(0, PlayerProfile.getCommonLootCrates());
            float gold = 0, cash = 0;
            for (LootCrate.Item item : view.crate.items) {
                if (item.name.equals("PremiumCurrency")) gold += item.quantity;
                else if (item.name.equals("RegularCurrency")) cash += item.quantity;
                else assertTrue(InformationCenter.getInformation(item.name).currentParts > 0);
            }
            assertEquals(before[0] + gold, PlayerWallet.pcBalance, 0f);
            assertEquals(before[1] + cash, PlayerWallet.rcBalance, 0f);
        });
        // The right arrow moves the selection onto the crate and the select key opens it, as a
        // tap on it does: the cards are dealt.
        running.run(() -> {
            for (int key : new int[]{Input.Keys.RIGHT, Input.Keys.ENTER}) {
                running.game.keyDown(key);
                running.game.keyUp(key);
            }
        });
        running.until(() -> ((ViewOpenCrate) GameManager.currentView).activeScreen == ((ViewOpenCrate) GameManager.currentView).openCardScreen);
    }

    @Test
    public void aCrateIsBoughtWithCashOnlyWhenItIsCoveredAndItsCardsTurn() throws Exception {
        running.run(() -> {
            // The free crate of a new profile is spent.
            PlayerProfile.hasVisitedCrate = true;
            PlayerProfile.consumeCommonLootCrate(1);
            PlayerWallet.rcBalance = 49;
            Game.changeView(526);
        });
        running.until(() -> GameManager.currentView instanceof ViewCrateSelect && !GameGDX.instance.loadingActive);
        // A common crate costs 50 cash: 49 are refused, the shortfall is told and packs offered.
        running.tap(400, 360, () -> {
            assertTrue(GameManager.currentView.subViews.size() > 0);
            GameManager.currentView.subViews.clear();
            assertEquals(49f, PlayerWallet.rcBalance, 0f);
        });
        running.run(() -> PlayerWallet.rcBalance = 50);
        running.tap(400, 360, () -> {});
        running.until(() -> GameManager.currentView instanceof ViewOpenCrate && !GameGDX.instance.loadingActive);
        running.run(() -> {
            // 50 were paid; what is left is the crate's own cash.
            float cash = 0;
            for (LootCrate.Item item : ((ViewOpenCrate) GameManager.currentView).crate.items) {
                if (item.name.equals("RegularCurrency")) cash += item.quantity;
            }
            assertEquals(cash, PlayerWallet.rcBalance, 0f);
            assertEquals(0, PlayerProfile.getCommonLootCrates());
        });
        running.tap(640, 410, () -> {});
        running.until(() -> ((ViewOpenCrate) GameManager.currentView).activeScreen == ((ViewOpenCrate) GameManager.currentView).openCardScreen);
        // Each card turns when it is tapped.
        LootCard[] cards = ((OpenCardScreen) ((ViewOpenCrate) GameManager.currentView).openCardScreen).cards;
        for (LootCard card : cards) {
            running.tap(card.position.x, card.position.y, () -> {});
            running.until(card::isRevealed);
        }
    }

    /** Taps the first button (YES) of the dialog the view shows. */
    private void tapYes() throws Exception {
        GUIObject[] yes = new GUIObject[1];
        running.run(() -> yes[0] = ((DialogBoxView) GameManager.currentView.subViews.get(0)).buttons[0].guiObject);
        running.tap(yes[0].getCenterX(), yes[0].getCenterY(), () -> {});
    }

    /** Opens a shop page with the gold given, taps its first item and answers yes to the purchase question. */
    private GUIButtonScrollable buyFirstItemOnPage(int page, String item, float gold) throws Exception {
        running.run(() -> Game.changeView(page));
        running.until(() -> GameManager.currentView instanceof ViewShop && GameManager.currentView.viewType == page && !GameGDX.instance.loadingActive);
        running.frames(1);
        GUIButtonScrollable[] button = new GUIButtonScrollable[1];
        running.run(() -> {
            button[0] = (GUIButtonScrollable) ((ViewShop) GameManager.currentView).scrollingButtonManager.parent.children.get(0);
            assertEquals(item, button[0].displayText);
            PlayerWallet.pcBalance = gold;
        });
        running.tap((button[0].left + button[0].right) / 2 - PolygonMap.cameraOffset.x, (button[0].top + button[0].bottom) / 2 - PolygonMap.cameraOffset.y, () -> {
            DialogBoxView ask = takeDialog();
            assertEquals(2005, ask.viewType);
            running.game.onGameEvent(ask.viewType, 0, ask.optionLabels);
        });
        return button[0];
    }

    @Test
    public void aCashPackBoughtWithGoldRaisesTheCash() throws Exception {
        buyFirstItemOnPage(517, "CashPack1", 20);
        running.until(() -> PlayerWallet.rcBalance == 500);
        running.run(() -> assertEquals(0f, PlayerWallet.pcBalance, 0f));
    }

    @Test
    public void removeAdsAndGoldPacksAreSoldThroughTheStoreOnly() throws Exception {
        // The list prints coin prices only: remove ads, priced in real money alone, shows "Free".
        GUIButtonScrollable removeAds = buyFirstItemOnPage(519, "removeAds", 1000);
        running.frames(5);
        running.run(() -> {
            assertEquals("Free", ((IAPGUIButtonScrollable) removeAds).priceText);
            assertEquals(1000f, PlayerWallet.pcBalance, 0f);
            assertFalse(InformationCenter.isAvailable("removeAds"));
            assertFalse(Game.adsRemoved);
        });
    }

    @Test
    public void aGunIsBoughtWithCoinsBuiltUpgradedAndEquipped() throws Exception {
        running.run(() -> Game.changeView(509));
        running.until(() -> GameManager.currentView instanceof ViewGunAndGadgetSelect && !GameGDX.instance.loadingActive);
        Information gun = InformationCenter.getInformation("machineGun5");
        // BUY asks to confirm. Too few coins: YES is refused, the gun stays locked and a gold pack
        // is offered.
        running.run(() -> PlayerWallet.pcBalance = 499);
        running.tap(320, 360, () -> {});
        tapYes();
        running.until(() -> GameManager.currentView.subViews.size() == 1 && GameManager.currentView.subViews.get(0).viewType == Constants.fixedSeed);
        running.run(() -> {
            // The offer names the amount that the pack's purchase credits (CreditPacks.saveLevels).
            DialogBoxView offer = takeDialog();
            assertEquals("ADD " + InformationCenter.getStringValue(0, offer.optionLabels[0]) + " COINS?", offer.messageText.lines[0]);
            assertEquals(499f, PlayerWallet.pcBalance, 0f);
            assertFalse(gun.isBuilt);
        });
        // With 600 coins YES pays 500; it is built after its build time and kept.
        running.run(() -> PlayerWallet.pcBalance = 600);
        running.tap(320, 360, () -> {});
        tapYes();
        running.until(() -> gun.isBuilt);
        running.run(() -> {
            assertEquals(100f, PlayerWallet.pcBalance, 0f);
            assertEquals("0|0|0|0|0|", Storage.getString("machineGun5", null));
        });
        // Its first stat is upgraded for 100 coins, after the upgrade's build time.
        running.tap(640, 360, () -> assertEquals(0f, PlayerWallet.pcBalance, 0f));
        running.until(() -> gun.getLevel(0) == 1);
        // Equipped into the first primary slot, which is kept.
        running.tap(960, 360, () -> {
            assertEquals("machineGun5", GunSlotAndEquip.getPrimaryGun(0).itemName);
            assertTrue(Storage.getString("savedPrimaryGunList1", "").contains("machineGun5"));
        });
    }

    @Test
    public void theCashAndGoldPagesShowTheirPacks() throws Exception {
        // Without remove-ads bought; the gold page (519) holds the special items. A key press
        // leaves touch mode, so the key selection is drawn around the focused pack.
        running.run(() -> {
            running.game.keyDown(Input.Keys.F12);
            running.game.keyUp(Input.Keys.F12);
        });
        String[][] pages = {{"517", "CashPack1", "CashPack2"}, {"519", "removeAds"}};
        for (String[] page : pages) {
            int id = Integer.parseInt(page[0]);
            running.run(() -> Game.changeView(id));
            running.until(() -> GameManager.currentView instanceof ViewShop && GameManager.currentView.viewType == id && !GameGDX.instance.loadingActive);
            running.frames(1);
            running.run(() -> {
                // The list is drawn with the map and runs its packs.
                ScrollingButtonParent list = ((ViewShop) GameManager.currentView).scrollingButtonManager.parent;
                assertTrue(PolygonMap.getInstance().sortedEntities.contains(list));
                assertEquals(page.length - 1, list.children.size());
                for (int i = 0; i < list.children.size(); i++) {
                    GUIButtonScrollable pack = (GUIButtonScrollable) list.children.get(i);
                    assertEquals(page[i + 1], pack.displayText);
                    assertTrue(pack.right > pack.left);
                }
            });
        }
    }
}
