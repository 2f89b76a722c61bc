/*
 * Reaches the risk questionnaire from the account tab of the main screen. It answers the five
 * questions, checks the level and stored grade, and restarts the questionnaire. Reopening the
 * screen shows the saved result. It also covers the expired-login path and the result screen,
 * which colours the level and posts 1 on the default EventBus. Purchase records what the bus
 * delivers.
 */
package com.soldazo.activity;

import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bralanex.finance.ldc.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The risk questionnaire (from the account tab) and the two result screens nothing starts. */
public class RiskActivityTest extends ScreenTest {

	/**
	 * Checking the fourth tab's radio button and idling lets the tab switch run before its risk
	 * row is clicked.
	 */
	private RiskActivity fromAccountTab() {
		loginAs(PHONE);
		MainActivity main = start(MainActivity.class, null);
		((RadioButton) main.findViewById(R.id.rdoMainFour)).setChecked(true);
		idleFor(0);
		main.findViewById(R.id.ll_risk).performClick();
		return follow(main);
	}


	private static void answer(RiskActivity risk, int row) {
		// The click goes through the list's shadow, which fires the item click listener for the
		// row.
		shadowOf((ListView) risk.findViewById(R.id.risk_list)).performItemClick(row);
	}

	@Test
	public void answersTheQuestionsAndShowsTheLevel() {
		RiskActivity risk = fromAccountTab();
		// Questions load from the backend, so the test waits for a title.
		waitFor(() -> text(risk, R.id.tv_title).length() > 0);
		// An intro panel comes first, and next_agin swaps it for the question panel.
		assertTrue(shown(risk, R.id.ll_risk_agin));
		click(risk, R.id.next_agin);
		assertTrue(shown(risk, R.id.ll_risk));
		assertEquals("1. 您的年龄是？", text(risk, R.id.tv_title));
		assertEquals(4, ((ListView) risk.findViewById(R.id.risk_list)).getAdapter().getCount());

		answer(risk, 3);
		assertEquals("2. 您的投资经验有多久？", text(risk, R.id.tv_title));
		// The next button here returns to the previous question, and it is hidden on question 1.
		click(risk, R.id.next);
		assertEquals("1. 您的年龄是？", text(risk, R.id.tv_title));
		assertFalse(shown(risk, R.id.next));
		// 4 + 2 + 3 + 2 + 1 = 12
		for (int row : new int[] {0, 1, 2, 1, 0}) answer(risk, row);
		waitFor(() -> shown(risk, R.id.ll_risk_reslut));
		assertEquals("稳健型", text(risk, R.id.tv_riskName));
		// The score is stored as the grade of user 1 in the profile API.
		assertEquals("12", backend.api(fundservice.ProfileApi.class).risk.get("1").get("grade"));

		// The right-hand button starts the questionnaire again from question 1.
		click(risk, R.id.iv_right_operate);
		assertEquals("1. 您的年龄是？", text(risk, R.id.tv_title));
		assertTrue(shown(risk, R.id.ll_risk));
		assertFalse(shown(risk, R.id.next));

		// A fresh screen opens straight on the saved result, with the restart button shown.
		RiskActivity again = start(RiskActivity.class, null);
		waitFor(() -> shown(again, R.id.ll_risk_reslut));
		assertEquals("稳健型", text(again, R.id.tv_riskName));
		assertTrue(shown(again, R.id.iv_right_operate));
	}

	@Test
	public void anExpiredLoginLeadsToLogin() {
		loginAs(PHONE);
		// Clearing the backend tokens makes the logged-in user's token unknown.
		backend.tokens.clear();
		RiskActivity risk = start(RiskActivity.class, null);
		confirm("您的登录已过期,请重新登录!");
		assertEquals(LoginActivity.class.getName(), next(risk).getComponent().getClassName());
	}

	/** Stands for the purchase screens, which wait on the bus for 1 to go on after the assessment. */
	public static class Purchase {
		/**
		 * Steps in the order the bus delivered them.
		 */
		final List<Integer> heard = new ArrayList<Integer>();

		public void onEvent(Integer step) {
			heard.add(step);
		}
	}

	@Test
	public void theResultScreenColoursTheLevelAndResumesThePurchase() {
		RiskReslutActivity result = start(RiskReslutActivity.class, new Intent().putExtra("riskDesc", "稳健型"));
		TextView level = (TextView) result.findViewById(R.id.tv_riskName);
		assertEquals("稳健型", level.getText().toString());
		// The balanced level is drawn in tv_green.
		assertEquals(result.getResources().getColor(R.color.tv_green), level.getCurrentTextColor());

		Purchase purchase = new Purchase();
		EventBus.getDefault().register(purchase);
		// Unregistering in finally keeps the subscriber off the shared default bus even if the
		// click throws.
		try {
			click(result, R.id.next);
		} finally {
			EventBus.getDefault().unregister(purchase);
		}
		assertEquals("[1]", purchase.heard.toString());
		assertTrue(result.isFinishing());
	}

	@Test
	public void theEmptyResultPageShowsItsLayout() {
		RiskShowActivity show = start(RiskShowActivity.class, null);
		assertNotNull(show.findViewById(R.id.btn_ok));
	}
}
