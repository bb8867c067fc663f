/*
 * Shows two payment buttons and opens the screen for the one the user picks, but only while a
 * network connection is up; otherwise it opens TelaSemConexao and closes itself. The focus
 * listeners keep one button orange and marked selected while the other turns grey, and the click
 * listeners start the next activity.
 */
package com.telrimex.tv;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class FormaPagamentoActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
			super.onCreate(savedInstanceState);
			setContentView(R.layout.opcaoprepago);
			if(VerificaConexao())
			{
			final Button btnCartaoPrePago = (Button) findViewById(R.id.btnCartaoPrePago);
			final Button btnCartaoCredito = (Button) findViewById(R.id.btnCartaoCredito);
			
			// The prepaid button is painted orange before any focus event, so one button is
			// already highlighted when the screen first appears.
			btnCartaoPrePago.setSelected(false);
			btnCartaoPrePago.setFocusable(true);
			btnCartaoPrePago.setBackgroundColor(Color.rgb(255, 165, 0));
			
			btnCartaoCredito.setSelected(false);
			btnCartaoCredito.setFocusable(true);
			btnCartaoCredito.setBackgroundColor(Color.GRAY);
			
			// hasFocus is not read, so this repaints the same way whether the button gains or
			// loses focus.
			btnCartaoPrePago.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View view, boolean hasFocus) {
						
						btnCartaoPrePago.setSelected(true);
						btnCartaoPrePago.setBackgroundColor(Color.rgb(255, 165, 0));
						
						btnCartaoCredito.setSelected(false);
						btnCartaoCredito.setBackgroundColor(Color.GRAY);
						
						
					}
				});
			
			btnCartaoCredito.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View view, boolean hasFocus) {
					
					btnCartaoPrePago.setSelected(false);
					btnCartaoPrePago.setBackgroundColor(Color.GRAY);
					
					btnCartaoCredito.setSelected(true);
					btnCartaoCredito.setBackgroundColor(Color.rgb(255, 165, 0));
					
					
				}
			});
			
			// Opens TelaInicialActivity without calling finish, so Back returns to this choice.
			btnCartaoPrePago.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								
							Intent intent = new Intent(FormaPagamentoActivity.this, TelaInicialActivity.class);
							startActivity(intent);
							}
			});
			
			btnCartaoCredito.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Any exception while starting CartaoCreditoActivity is caught and ignored,
					// and the user stays on this screen.
					try{
					Intent intent = new Intent(FormaPagamentoActivity.this,CartaoCreditoActivity.class);
					startActivity(intent);
					}catch(Exception e)
					{
						
					}
				}
				
});
			}
			else {
				
				// finish removes this screen, so Back from the no-connection screen does not
				// return here.
				startActivity(new Intent(FormaPagamentoActivity.this, TelaSemConexao.class));
				finish();
			}
	}

	
	/**
	 * Returns true only when an active network exists and reports both available and connected; a
	 * null active network gives false.
	 */
	public boolean VerificaConexao() {
		ConnectivityManager conectivtyManager = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
		if (conectivtyManager.getActiveNetworkInfo() != null
				&& conectivtyManager.getActiveNetworkInfo().isAvailable()
				&& conectivtyManager.getActiveNetworkInfo().isConnected()) {
			return true;
		} else {
			return false;
		}
		
	}
	
}
