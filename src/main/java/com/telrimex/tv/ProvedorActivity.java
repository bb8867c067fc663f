/*
 * Lets the user pick a provider once and then remembers it. On launch it reads the saved name from
 * private storage, and if one exists it jumps straight to TelaInicialPosActivity. Otherwise it
 * shows a spinner whose first entry is a placeholder, fetches provider names from a server on a
 * background thread, and appends them through the shared adapter on the UI thread. Choosing a real
 * entry asks for confirmation: "Sim" writes the name to the same file LerProvedor reads and moves
 * on, while "Não" puts the spinner back on the placeholder.
 */
package com.telrimex.tv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProvedorActivity extends Activity {
	
	// Lista de provedores exibida na Spinner
	private List<String> provedores = new ArrayList<String>();
	/**
	 * Wraps the provedores list itself, so names added through the adapter end up in the same list
	 * that onItemSelected indexes by position.
	 */
	private ArrayAdapter<String> adapter;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tela_provedor);
		
		// LerProvedor maps a null readLine result to an empty string, so an empty file shows the
		// picker just as a missing one does.
		if(LerProvedor().equals("")){	// If se não há nenhum provedor salvo
			provedores.add("Selecione seu provedor");	// Primeiro item: nenhum provedor escolhido
			BuscaProvedores();			// Faça o método de buscar os provedores; a lista chega à Spinner quando o servidor responde
			
			// Inicia a Spinner listando todos os provedores cadastrados
			Spinner provider_spinner = (Spinner) findViewById(R.id.provedor_spinner);
			adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, provedores);
			provider_spinner.setAdapter(adapter);
			
			// Quando vc selecionar o Provedor ele chama o activity
			provider_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			    @Override
			    public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
			    	// The spinner selects position 0 when the adapter is set, and "Não" selects it
			    	// again; skipping the placeholder keeps the dialog from opening by itself.
			    	if(position > 0){	// Ignora o primeiro item, que a Spinner seleciona sozinha
			    		// Nome do provedor selecionado
				    	String nome_provedor = provedores.get(position);
				    	// Cria Janela para confirmar seleção do Provedor
				    	AlertDialog.Builder alert = new AlertDialog.Builder(ProvedorActivity.this);
						alert.setTitle("Confirme o provedor!"); 
						 
						// Mensagem da Alerta
						alert.setMessage("Selecionar '" + nome_provedor + "' como seu provedor?");

						// Se for Sim
						alert. setPositiveButton("Sim",  new DialogInterface.OnClickListener(){
						    public void onClick(DialogInterface dialog, int which) {
						    	SalvaProvedor(nome_provedor);	// salva o provedor
						    	Intent intent = new Intent(ProvedorActivity.this, TelaInicialPosActivity.class);
								ProvedorActivity.this.startActivity(intent);	// vai pra activity principal
						    	// Removing this screen from the back stack means Back from the
						    	// main screen does not return to the picker.
						    	finish(); // fecha o Provedor
						    	
						    }
						});
						// Se for Não
						alert. setNegativeButton("Não",  new DialogInterface.OnClickListener(){
						    public void onClick(DialogInterface dialog, int which) {
						    	parent.setSelection(0);	// volta ao primeiro item, para poder escolher de novo
						    }
						});
						AlertDialog alertDialog = alert.create();
						alertDialog.show();	// Mostra Janela de cima
			    	}
			    }

			    @Override
			    public void onNothingSelected(AdapterView<?> parent) { }
			});
			
		}else{ // Se tiver um provedor gravado
			
			// Então já pula direto pra activity principal
			Intent intent = new Intent(ProvedorActivity.this, TelaInicialPosActivity.class);
			ProvedorActivity.this.startActivity(intent);
	    	finish(); // fecha o Provedor
		}
		
	}
	
	// Busca no servidor a lista de provedores cadastrados
	public void BuscaProvedores(){
		// Chamada em uma nova Thread
		Thread t = new Thread(new Runnable() {
			public void run() {
				// Reads the whole body, parses it as a JSON array of objects and collects each
				// object's "nome", in array order.
				try{
					String final_url = "http://tv-provider.example/isptv/php/provedor/provedor_control.php?buscatodosprovedores";
	
		 			URL url = new URL(final_url);
		 			HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
	 
	 				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
	 				String response = "";
	 				String line = "";
	 				
	 				// Loop que lê toda a resposta
	 				while ((line = bufferedReader.readLine()) != null) {
	 					// Lines are joined without separators, which the JSON parser does not
	 					// need.
	 					response += line;
	 				}
	 				urlConnection.disconnect();
	 				
	 				// If the body is not a valid JSON array, parser stays null and the spinner
	 				// keeps only the placeholder.
	 				JSONArray parser = null;
	 				try {
	 					// Pega toda a consulta e insera dentro da variavel parser
	 					parser = new JSONArray(response);
	 				} catch (Exception e1) {
	 					e1.printStackTrace();
	 				}
	 				
	 				if (parser != null) {
	 					final List<String> nomes = new ArrayList<String>();
		 			   	// Percorre o array adicionando o nome de cada provedor
		 				for (int i = 0; i < parser.length(); i++) {
			 			    // An element without "nome" throws JSONException, caught below;
			 			    // because nomes is delivered only after the loop, that response then
			 			    // adds no names at all.
			 			    JSONObject c_parser = parser.getJSONObject(i);
					        nomes.add(c_parser.getString("nome")); // Pegamos somente o campo "nome"
			 			}
		 				// Entrega os nomes à Spinner na thread da tela
		 				runOnUiThread(new Runnable() {
		 					public void run() {
		 						// The adapter notifies the spinner when it changes, so the names
		 						// are added on the UI thread rather than the network thread.
		 						adapter.addAll(nomes);
		 					}
		 				});
	 				}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		t.start();
    }
	
	public void SalvaProvedor(String provedor){
		
		try {
			// MODE_PRIVATE replaces any earlier contents. The name is written without a newline,
			// and LerProvedor reads back only the first line.
			FileOutputStream fOut = openFileOutput("config_provedor", MODE_PRIVATE);
			fOut.write(provedor.getBytes());
			fOut.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public String LerProvedor(){
		String configuracao = new String();
		String str_chave = "";
		try {
			FileInputStream in = openFileInput("config_provedor");
			InputStreamReader inputStreamReader = new InputStreamReader(in);
			BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
			// readLine returns null when the file exists but is empty; the check below handles
			// that case.
			configuracao = bufferedReader.readLine();
			
			in.close();
		}catch (IOException e){
			//arquivo nao existe (primeiro uso)
			e.printStackTrace();
		}
		// Mapping null to an empty string spares callers a null check.
		if(configuracao == null){
			str_chave = "";
		}else{
			str_chave = configuracao;
		}
		
		return str_chave;
	}
}
