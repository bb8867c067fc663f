/*
 * Start screen that picks, from the stored activation code, which screen to open. onCreate checks
 * the network, reads the first line of config_speedbol and hands it to Principal, which expects
 * "code|type". A "pos" code is checked with the server on a background thread, "pre" and "cre"
 * open their screens directly, and an empty value opens TelaInicialPosActivity. Other methods ask
 * the server for a notification to show in a dialog, or for the trial state tied to the Wi-Fi
 * hardware address, each on a new thread because the requests block.
 */
package com.telrimex.tv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.widget.Button;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.NetworkInterface;
import java.net.URL;
import java.util.Collections;
import java.util.List;

public class MainActivity extends Activity {

	TextToSpeech tts;
	Button button;
	public String _mac = "";
	/**
	 * Starts true and is changed only by VerificaMac's background thread, based on the server's
	 * answer.
	 */
	private boolean statusDegustacao = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		if (VerificaConexao()) {
			/* If com as opções de que tipo de tela será apresentada, pre ou pos pago. */

			String CodigoLimpo = LerCodigoAtivacao().trim();
			Principal(CodigoLimpo);
		} else {

			startActivity(new Intent(MainActivity.this, TelaSemConexao.class));
			finish();
		}

	}

	/*----Auxiliares Verifica Código Ativação----*/

	public void VerificaValidadePos(final String CodigoAtivacao) {

		// Android does not allow network calls on the main thread, so the request runs on its own
		// thread and navigation is started from there.
		new Thread(new Runnable() {
			@Override
			public void run() {

				try {

					URL url = new URL("http://tvservice.example/isptv/php/verificacodigoativacao_teste2.php?verificacodigoativacao=verificacodigoativacao&codigoativacao=" + CodigoAtivacao);
					HttpURLConnection UrlConnection = (HttpURLConnection) url.openConnection();
					InputStream inputStream = new BufferedInputStream(UrlConnection.getInputStream());
					BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
					String Sessao = "";
					String inputLine = "";
					while ((inputLine = bufferedReader.readLine()) != null) {

						Sessao += inputLine;

					}

					UrlConnection.disconnect();

					// Only the first '|' field is read. "1" or "0" opens TelaInicialPosActivity
					// and closes this screen, "2" erases the stored code, and any other answer or
					// a failed request leaves this screen as it is.
					String[] str = Sessao.split("\\|");

					if (str[0].equals("1") || str[0].equals("0")) {
						Intent intent = new Intent(MainActivity.this, TelaInicialPosActivity.class);
						startActivity(intent);
						MainActivity.this.finish();

					} else if (str[0].equals("2")) {
						// After the erase, the next start reads an empty code and Principal opens
						// TelaInicialPosActivity.
						SalvaCodigoAtivacao();

					}

				} catch (Exception e) {

					e.printStackTrace();
				}

			}
		}).start();
	}

	public void VerificaNotificacao(final String CodigoAtivacao) {

		new Thread(new Runnable() {
			@Override
			public void run() {

				try {

					URL url = new URL("http://tvservice.example/isptv/php/verificanotificacao.php?verificanotificacao");
					HttpURLConnection UrlConnection = (HttpURLConnection) url.openConnection();
					InputStream inputStream = new BufferedInputStream(UrlConnection.getInputStream());
					BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
					String Retorno = "";

					String inputLine = "";

					while ((inputLine = bufferedReader.readLine()) != null) {
						Retorno += inputLine;
					}

					UrlConnection.disconnect();

					// An empty answer goes straight to Principal; otherwise Principal runs only
					// after the user presses OK in the dialog.
					if (Retorno.equals("")) {

						Principal(CodigoAtivacao);

					} else {

						Popup(Retorno, CodigoAtivacao);

					}

				} catch (Exception e) {

					e.printStackTrace();
				}

			}
		}).start();
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {

		// The centre D-pad key opens the home screen named by the static ItemSelecionado.Item,
		// which starts as "pos"; the event is still passed to super afterwards.
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {

			if (ItemSelecionado.Item.equals("pos")) {
				startActivity(new Intent(MainActivity.this, TelaInicialPosActivity.class));
				finish();
			} else if (ItemSelecionado.Item.equals("pre")) {
				startActivity(new Intent(MainActivity.this, TelaInicialActivity.class));
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Reads the first line of config_speedbol. A missing or empty file gives an empty string,
	 * which Principal treats as no code.
	 */
	public String LerCodigoAtivacao() {
		String codigo = new String();
		FileInputStream fIn;

		try {
			fIn = openFileInput("config_speedbol");

			InputStreamReader isr = new InputStreamReader(fIn);
			BufferedReader buffreader = new BufferedReader(isr);

			codigo = buffreader.readLine();
			fIn.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
		if (codigo == null) {
			codigo = "";
		}
		return codigo;
	}

	/**
	 * Sends _mac to the trial service and sets statusDegustacao from the answer: "ativo" sets true
	 * and "expirado" sets false. Any other answer, including a failed request that leaves line
	 * empty, keeps the current value.
	 */
	public void VerificaMac() throws IOException {

		new Thread(new Runnable() {
			@Override
			public void run() {
				String line = "";
				try {

					try {

						URL url = new URL("http://tvservice.example/isptv/php/degustacao_app/degustacao_app.php?mac=" + _mac);
						HttpURLConnection UrlConnection = (HttpURLConnection) url.openConnection();
						InputStream inputStream = new BufferedInputStream(UrlConnection.getInputStream());
						BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

						String inputLine = "";
						while ((inputLine = bufferedReader.readLine()) != null) {
							line += inputLine;
						}
						UrlConnection.disconnect();
					} catch (Exception e) {
						String notExist = e.getMessage().toString();
					}
				} catch (Exception e) {
					String notExist = e.getMessage().toString();
				}

				if (line.equals("ativo")) {

					statusDegustacao = true;

				} else if (line.equals("expirado")) {

					statusDegustacao = false;
				}

			}

		}).start();

	}

	/**
	 * Formats the hardware address of the interface named wlan0 as lower-case hex pairs joined by
	 * colons, without zero padding, so bytes 0x0A and 0x1B give "a:1b". An interface with no
	 * hardware address gives an empty string; no wlan0, or any exception, falls through to the
	 * fixed default string.
	 */
	public static String getMacAddr() {
		try {
			List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface nif : all) {
				if (!nif.getName().equalsIgnoreCase("wlan0"))
					continue;

				byte[] macBytes = nif.getHardwareAddress();
				if (macBytes == null) {
					return "";
				}

				StringBuilder res1 = new StringBuilder();
				for (byte b : macBytes) {
					// b & 0xFF turns the signed byte into 0 to 255, so a byte of -1 prints as "ff"
					// and not as a negative value.
					res1.append(Integer.toHexString(b & 0xFF) + ":");
				}

				// Removes the trailing colon; the length check skips this for a zero-length
				// address.
				if (res1.length() > 0) {
					res1.deleteCharAt(res1.length() - 1);
				}
				return res1.toString();
			}
		} catch (Exception ex) {
		}
		return "02:00:00:00:00:00";
	}

	public void SalvaCodigoAtivacao() {
		try {
			// MODE_PRIVATE replaces the file's contents, so writing no bytes leaves the file
			// empty.
			FileOutputStream fOut = openFileOutput("config_speedbol", MODE_PRIVATE);

			fOut.write("".getBytes());

			fOut.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The dialog must be built and shown on the UI thread, so the new thread only posts the work
	 * through runOnUiThread. Pressing OK resumes the normal flow by calling Principal with the
	 * same code.
	 */
	public void Popup(String msg, final String codigoAtivacao) {
		final String msgT = msg;
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);

		new Thread() {

			public void run() {
				MainActivity.this.runOnUiThread(new Runnable() {

					public void run() {
						builder.setMessage(msgT).setTitle("Ok TV");

						builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								MainActivity.this.Principal(codigoAtivacao);
							}
						});

						final AlertDialog dialog = builder.create();
						dialog.show();
					}
				});
			}
		}.start();

	}

	/**
	 * A non-empty code must contain '|', or str1[1] throws. A type other than pos, pre or cre does
	 * nothing, and this screen stays open.
	 */
	public void Principal(String CodigoAtivacao) {

		if (!CodigoAtivacao.equals("")) {

			String[] str1 = CodigoAtivacao.split("\\|");

			if (str1[1].equals("pos")) {
				VerificaValidadePos(str1[0]);
			} else if (str1[1].equals("pre")) {
				startActivity(new Intent(MainActivity.this, TelaInicialActivity.class));
				finish();
			} else if (str1[1].equals("cre")) {
				startActivity(new Intent(MainActivity.this, CartaoCreditoActivity.class));
				finish();
			}

		} else {
			// With no stored code, TelaInicialPosActivity opens and this screen closes.
			startActivity(new Intent(MainActivity.this, TelaInicialPosActivity.class));
			finish();
		}
	}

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

	/**
	 * Static selection that onKeyDown reads to pick which home screen to open.
	 */
	public static class ItemSelecionado {
		public static String Item = "pos";
	}
}
