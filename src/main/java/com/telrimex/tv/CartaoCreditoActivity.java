/*
 * Stand-in for the credit-card payment: card billing can't be had here. It opens its screen and answers
 * unpaid: it tells the user that the card payment was not made, and goes no further.
 */
package com.telrimex.tv;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Starts no other screen and sets no result.
 */
public class CartaoCreditoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cartao_credito);

		// R.id.mensagemPagamento must exist in the cartao_credito layout, or findViewById gives
		// null and setText throws.
		TextView mensagemPagamento = (TextView) findViewById(R.id.mensagemPagamento);
		// FormaPagamentoActivityTest compares this text verbatim.
		mensagemPagamento.setText("Pagamento com cartão de crédito não realizado.");
	}
}
