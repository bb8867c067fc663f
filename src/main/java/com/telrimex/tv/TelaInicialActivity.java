/*
 * Gates channel playback behind an activation code. When there is a network, a background thread
 * reads the saved code (stored as "code|pre") and asks a server whether it is still valid; if
 * nothing is saved, it waits for the user to type a card code and submits that for validation
 * instead. Every reply is "status|message": the message is shown, and after a three-second pause
 * status "1" loads the channel list (GetCanal, which waits on GetLista) and opens
 * VideoViewActivity, while any other status erases the saved code and opens MainActivity. With no
 * network it goes to TelaSemConexao. onStart and onStop report the screen to the App Indexing API
 * through the client built in onCreate.
 */
package com.telrimex.tv;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class TelaInicialActivity extends Activity {
    /**
     * Lista holds the raw playlist text. GetLista's thread writes it, and GetCanal reads it only
     * after joining that thread.
     */
    public static class ListaCanais{
    	public static String Lista = "";
    }
    
    /**
     * Canais[i] and UrlCanais[i] are parallel: the name and stream URL of the same playlist entry.
     * Being static, they remain set after this activity finishes.
     */
    static String Canais[];
    static String UrlCanais[];
    
    private GoogleApiClient client;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.telainicial);
		
		//verifica a conexao ao aplicativo iniciar
		if (VerificaConexao()){
			
			//verificar se o codigo de ativacao ja esta salvo
			Thread rotina_codigo = new Thread(new Runnable(){
				// Sets up the button's focus colours, then takes the saved-code path or the
				// card-entry path depending on what LerCodigoAtivacao returns.
				public void run(){
					String codigoAtivacao = LerCodigoAtivacao();
					final TextView mensagemCodigoAtivacao1 = (TextView) findViewById(R.id.mensagemCodigoAtivacao1);
					final EditText campoCodigoCartao = (EditText) findViewById(R.id.campoCodigoCartao);
					final Button btnAtivar = (Button) findViewById(R.id.btnAtivar);
					
					// As views só mudam na thread da tela
					runOnUiThread(new Runnable() {
						public void run() {
							btnAtivar.setSelected(false);
				    		btnAtivar.setFocusable(true);
				    		btnAtivar.setBackgroundColor(Color.GRAY);
				    		btnAtivar.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				    			   public void onFocusChange(View v, boolean hasFocus) {
				    			      if (hasFocus) {
				    			    	  btnAtivar.setSelected(true);
				    				      // The focused button turns orange, so the selection
				    				      // stays visible during key or remote navigation.
				    				      btnAtivar.setBackgroundColor(Color.rgb(255, 165, 0));
				    			      } else {
				    			    	  btnAtivar.setSelected(false);
				    				      btnAtivar.setBackgroundColor(Color.GRAY);
				    				  }
				    			    }
				    			  });
						}
					});
					
					// Trimming drops stray whitespace, so a value of only blanks counts as "no
					// code saved".
					codigoAtivacao = codigoAtivacao.trim();
					if(!codigoAtivacao.equals("")){
						
						// The saved value has the form code|pre, so cutting at the first "|" gives
						// the bare code; for example "1234|pre" becomes "1234".
						final String codigo = codigoAtivacao.substring(0, codigoAtivacao.indexOf("|"));
						
						final String[] aux;
						try {
			 				String final_url = "http://203.0.113.10/isp/php/prepago/app/verificavalidade.php?verificavalidade=verificavalidade&codigo="+codigo;

				 			URL url = new URL(final_url);
				 			HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
			 
			 				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
			 				String response = "";
			 				String line = "";
			 				
			 				// Loop que lê toda a resposta
			 				while ((line = bufferedReader.readLine()) != null) {
			 					response += line;
			 				}
			 				urlConnection.disconnect();
			 				
			 				// split takes a regex, so the pipe is escaped. For example, "1|Ativo"
			 				// becomes ["1","Ativo"]: aux[0] is the status and aux[1] the message
			 				// shown to the user.
			 				aux = response.split("\\|");
			 				
			 				runOnUiThread(new Runnable() {
			    				public void run() {
			    					btnAtivar.setVisibility(View.INVISIBLE);
			    					campoCodigoCartao.setVisibility(View.INVISIBLE);
			    					mensagemCodigoAtivacao1.setText(aux[1]);
			    				}
			    			});
			    			try {
								// Leaves the server's message on screen for three seconds before
								// navigating; this sleep runs on the background thread, not the UI
								// thread.
								Thread.sleep(3000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
			    			
			 				if(aux[0].equals("1")){
			 					// GetCanal blocks until the playlist download finishes, so both
			 					// arrays are filled before VideoViewActivity starts.
			 					GetCanal();  // método de adc lista ao vetor
								VideoViewActivity.canalInicial = 5; // O canal que iniciará o APP
								Intent intent = new Intent(TelaInicialActivity.this, VideoViewActivity.class);
								TelaInicialActivity.this.startActivity(intent);
								finish();
			    			}else{
			    				runOnUiThread(new Runnable() {
				    				public void run() {
				    					// Erasing the saved code means the next launch takes the
				    					// card-entry path again.
				    					LimpaCodigo();
										Intent intent = new Intent(TelaInicialActivity.this, MainActivity.class);
										TelaInicialActivity.this.startActivity(intent);
										finish();
				    				}
				    			});
			    			}
						}catch(Exception e){
							e.printStackTrace();
						}
					}else{
						// Sem código gravado: aguarda o usuário informar o código do cartão
						btnAtivar.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								
								Thread informacaoAtivacao = new Thread(new Runnable(){
									public void run(){
										
										String textoCartao = campoCodigoCartao.getText().toString();
										// Spaces are removed before sending; for example "1234
										// 5678" becomes "12345678". URLEncoder then escapes the
										// remaining characters for the query string.
										final String codigoCartao = textoCartao.replace(" ", "");
										
										final String[] aux;
										
										try {
							 				String final_url = "http://203.0.113.10/isp/php/prepago/app/validacodigocartao.php?codigoCartao="+URLEncoder.encode(codigoCartao, "UTF-8")+"&validacartao=validacartao";

								 			URL url = new URL(final_url);
								 			HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
							 
							 				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
							 				String response = "";
							 				String line = "";
							 				
							 				// Loop que lê toda a resposta
							 				while ((line = bufferedReader.readLine()) != null) {
							 					response += line;
							 				}
							 				urlConnection.disconnect();
							 				
							 				aux = response.split("\\|");
							 				
							 				runOnUiThread(new Runnable() {
							    				public void run() {
							    					if(aux[0].equals("1")){
							    						// The code is saved only when the status is "1".
							    						// SalvaCodigoAtivacao appends "|pre", which the
							    						// verification path and GetLista later cut off at
							    						// the "|".
							    						SalvaCodigoAtivacao(codigoCartao);
							    					}	
							    					btnAtivar.setVisibility(View.INVISIBLE);
							    					campoCodigoCartao.setVisibility(View.INVISIBLE);
							    					mensagemCodigoAtivacao1.setText(aux[1]);
							    				}
							    			});
							    			try {
												Thread.sleep(3000);
											} catch (InterruptedException e) {
												e.printStackTrace();
											}
							    			
							    			if(aux[0].equals("1")){
							    				GetCanal();  // método de adc lista ao vetor

							    				VideoViewActivity.canalInicial = 19; // O canal que iniciará o APP
												Intent intent = new Intent(TelaInicialActivity.this, VideoViewActivity.class);
												TelaInicialActivity.this.startActivity(intent);
												finish();
							    			}else{
							    				runOnUiThread(new Runnable() {
								    				public void run() {
								    					LimpaCodigo();
														Intent intent = new Intent(TelaInicialActivity.this, MainActivity.class);
														TelaInicialActivity.this.startActivity(intent);
														finish();
								    				}
								    			});
							    			}
										}catch(Exception e){
											e.printStackTrace();
										}						
									}
				 				});
								informacaoAtivacao.start();
							}
						});
					}
				}
			});
			rotina_codigo.start();
			
	        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
		}
		else{
			Intent intent = new Intent(TelaInicialActivity.this, TelaSemConexao.class);
			startActivity(intent);
			finish();
		}
		
	}
	
	public void SalvaCodigoAtivacao(String codigo_ativacao){
		
		// Adds the suffix that every reader strips by cutting at the first "|".
		codigo_ativacao = codigo_ativacao + "|pre";
		
		try {
			// MODE_PRIVATE replaces the file, so only one code is ever kept.
			FileOutputStream fOut = openFileOutput("config_speedbol", MODE_PRIVATE);
			fOut.write(codigo_ativacao.getBytes());
			fOut.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
		
	public String LerCodigoAtivacao(){
		String configuracao = new String();
		String str_chave = "";
		try {
			FileInputStream in = openFileInput("config_speedbol");
			InputStreamReader inputStreamReader = new InputStreamReader(in);
			BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
			configuracao = bufferedReader.readLine();
			
			in.close();
		}catch (IOException e){
			//arquivo nao existe (primeiro uso)
			e.printStackTrace();
		}
		// readLine gives null for an empty file, which is the state LimpaCodigo leaves; mapping
		// null to an empty string makes that read as "no code".
		if(configuracao == null){
			str_chave = "";
		}else{
			str_chave = configuracao;
		}
		return str_chave;		
	}

	
	public void GetCanal(){
		
		try{
			// GetLista returns an already-started thread, and join waits for it so
			// ListaCanais.Lista is complete before parsing.
			GetLista().join();		// método de leitura via API; espera a lista chegar
		}catch(InterruptedException ex){
			ex.printStackTrace();
		}
		
		String[] linhas;
		String[] parte2;
		
		// GetLista joins lines without newlines, so "#" is the only separator between entries. The
		// loop below skips the first two pieces.
		linhas = ListaCanais.Lista.split("#");

		try{
			// Math.max keeps the array size at zero when there are fewer than two pieces, instead
			// of going negative.
			Canais = new String[Math.max(linhas.length-2, 0)];
			UrlCanais = new String[Canais.length];
			
			int contador = 0; // índice nos vetores Canais e UrlCanais
			
			for(int i = 2; i<linhas.length;i++){
				// The text before the first "http" holds the entry, and the name is whatever
				// follows its first comma. The URL is rebuilt by putting "http" back in front of
				// the second piece; for example "A,Bhttpc" gives name "B" and URL "httpc".
				parte2 = linhas[i].split("http");
				int index = parte2[0].indexOf(',');
				Canais[contador] = parte2[0].substring(index+1);
				// A piece with no "http" throws here; the catch below ends the loop, leaving any
				// later slots null.
				UrlCanais[contador] = "http"+parte2[1];
				contador++;
			}

		}catch(Exception ex){
			ex.getMessage();
		}

	}
	
	private Thread GetLista(){
		Thread t = new Thread(new Runnable(){
			public void run(){
				try{
					String codigoAtivacao = LerCodigoAtivacao();
					// Cuts off the "|pre" suffix; the bare code is then sent as both username and
					// password.
					codigoAtivacao = codigoAtivacao.substring(0, codigoAtivacao.indexOf("|"));
					
					// Cleared first so a later call does not append to an earlier playlist.
					ListaCanais.Lista = "";
					
					try {
						String final_url = "http://203.0.113.10:8686/get.php?username="+codigoAtivacao+"&password="+codigoAtivacao+"&type=m3u&output=mpegts";

			 			URL url = new URL(final_url);
			 			HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
		 
		 				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
		 				String line = "";
		 				
		 				// Loop que lê toda a resposta
		 				while ((line = bufferedReader.readLine()) != null) {
		 					// Lines are concatenated without newlines, so GetCanal splits entries
		 					// only on "#".
		 					ListaCanais.Lista = ListaCanais.Lista + line;
		 				}
		 				urlConnection.disconnect();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
		});
		t.start();
		return t;
	}
	
	public void LimpaCodigo(){
		try {
			FileOutputStream fOut = openFileOutput("config_speedbol", MODE_PRIVATE);
			// An empty file makes LerCodigoAtivacao return an empty string, which sends onCreate
			// to card entry.
			fOut.write("".getBytes());
			fOut.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public boolean VerificaConexao(){
		ConnectivityManager conex = (ConnectivityManager)getSystemService (CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active; the && order checks for
		// that before calling isAvailable and isConnected.
		return  conex.getActiveNetworkInfo() != null &&
				conex.getActiveNetworkInfo().isAvailable() &&
				conex.getActiveNetworkInfo().isConnected();
	}
	
	@Override
	  public void onStart() {
	    super.onStart();

	    client.connect();
	    Action viewAction = Action.newAction(
	        Action.TYPE_VIEW,
	        "TelaInicial Page",
	        Uri.parse("http://host/path"),
	        Uri.parse("android-app://com.example.isptv/http/host/path")
	    );
	    // Paired with AppIndexApi.end in onStop, using the same client and an identical action.
	    AppIndex.AppIndexApi.start(client, viewAction);
	  }

	  @Override
	  public void onStop() {
	    super.onStop();
	    Action viewAction = Action.newAction(
	        Action.TYPE_VIEW,
	        "TelaInicial Page",
	        Uri.parse("http://host/path"),
	        Uri.parse("android-app://com.example.isptv/http/host/path")
	    );
	    AppIndex.AppIndexApi.end(client, viewAction);
	    client.disconnect();
	  }
}
