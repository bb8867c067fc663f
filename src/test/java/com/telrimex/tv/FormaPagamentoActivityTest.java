/*
 * Checks the payment-choice screen. Focus paints the focused button orange and the other gray. The
 * prepaid button opens TelaInicialActivity, and the credit button opens CartaoCreditoActivity,
 * which then opens nothing further.
 */
package com.telrimex.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FormaPagamentoActivityTest extends Operando {

	/**
	 * The cast also asserts that the screen set a plain color background; any other drawable
	 * throws.
	 */
	static int cor(Button botao) {
		return ((ColorDrawable) botao.getBackground()).getColor();
	}

	@Test
	public void focoTrocaAsCoresECadaBotaoAbreSuaTela() {
		FormaPagamentoActivity tela = Robolectric.buildActivity(FormaPagamentoActivity.class).setup().get();
		Button prePago = tela.findViewById(R.id.btnCartaoPrePago);
		Button credito = tela.findViewById(R.id.btnCartaoCredito);
		int laranja = Color.rgb(255, 165, 0);

		credito.requestFocus();
		assertEquals(laranja, cor(credito));
		assertEquals(Color.GRAY, cor(prePago));
		prePago.requestFocus();
		assertEquals(laranja, cor(prePago));
		assertEquals(Color.GRAY, cor(credito));

		// proximaTela consumes the started intent, so each click is checked before the next one.
		prePago.performClick();
		proximaTela(TelaInicialActivity.class);
		credito.performClick();
		proximaTela(CartaoCreditoActivity.class);
	}

	@Test
	public void cartaoDeCreditoRespondeNaoPago() {
		Robolectric.buildActivity(FormaPagamentoActivity.class).setup().get().findViewById(R.id.btnCartaoCredito).performClick();
		Intent cartao = proximaTela(CartaoCreditoActivity.class);
		// Built from the very intent that the click started.
		CartaoCreditoActivity tela = Robolectric.buildActivity(CartaoCreditoActivity.class, cartao).setup().get();
		assertEquals("Pagamento com cartão de crédito não realizado.",
				((TextView) tela.findViewById(R.id.mensagemPagamento)).getText().toString());
		// The click's intent was already consumed, so null means the card screen itself started
		// nothing.
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
