/*
 * Validates a CPF against a server, sending it as both user name and password, and starts the
 * player when it is accepted. A saved login is checked again in the background at startup and
 * leads straight to the player; otherwise the user types the CPF and presses the button.
 * ValidaEmSegundoPlano runs ValidaCliente on a worker thread, which on acceptance also waits for
 * the playlist to download into this class's own static ListaCanais.Lista. It then returns to the
 * UI thread with status_login set to true, false or null. The saved login is kept in a private
 * file as one "user|password" line.
 */
package com.telrimex.tv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

public class TelaLoginActivity extends Activity {

    public static class ListaCanais
    {
        /**
         * Separate from TelaInicialPosActivity.ListaCanais; holds raw playlist lines joined
         * without separators.
         */
        public static String Lista = "";
    }

    Button btn_login;
    CheckBox check_salva_senha;
    EditText campo_cpf;

    ProgressBar pb;
    LinearLayout form_login;

    /**
     * Three states: true accepted, false rejected, null no server reply; written on the worker
     * thread and read only in the UI block posted after that write.
     */
    Boolean status_login;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.tela_login);

        //region permite rodar threads
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        //endregion

        btn_login = (Button) findViewById(R.id.btn_login);
        campo_cpf = (EditText) findViewById(R.id.campo_cpf);
        check_salva_senha = (CheckBox) findViewById(R.id.check_salvar_senha);
        pb = (ProgressBar) findViewById(R.id.progressBar2);
        form_login = (LinearLayout) findViewById(R.id.form_login);

        // Starting at false means that a first reply other than "1" or "0" counts as a rejection,
        // because ValidaCliente then leaves the value unchanged.
        status_login = false;

        // region Recupera senha armazenada

        if (!LerUsuarioSenha().equals(""))
        {
            // The file holds "cpf|cpf", so field 0 restores the CPF.
            String[] usuario_senha = LerUsuarioSenha().split("\\|");

            campo_cpf.setText(usuario_senha[0]);

            ValidaEmSegundoPlano(usuario_senha[0], new Runnable() {
                @Override
                public void run() {

                    if (status_login)
                    {
                        startActivity(new Intent(TelaLoginActivity.this, VideoViewActivity.class));
                        finish();
                    }
                    else {
                        // On rejection the form and the saved login are cleared, so the next start
                        // shows an empty form; a null result shows the popup and keeps the saved
                        // login.
                        campo_cpf.setText("");
                        LimpaUsuarioSenha();
                    }
                }
            });
        }

        //endregion

        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sent as typed, empty text included; the server decides whether it is valid.
                final String cpf = campo_cpf.getText().toString();

                ValidaEmSegundoPlano(cpf, new Runnable() {
                    @Override
                    public void run() {

                        if (status_login)
                        {
                            // The playlist was already downloaded inside ValidaCliente, so the
                            // player is started at once.
                            btn_login.setText("Carregando...");
                            btn_login.setEnabled(false);

                            // region Salva a senha

                            if (check_salva_senha.isChecked())
                                SalvaUsuarioSenha(cpf, cpf);
                            else
                                LimpaUsuarioSenha();

                            //endregion

                            Intent intent = new Intent(TelaLoginActivity.this, VideoViewActivity.class);

                            startActivity(intent);
                            finish();

                        }
                        else {

                            // Only a false result reaches here; a null result is handled by
                            // ValidaEmSegundoPlano.
                            Popup("CPF inválido!");
                        }
                    }
                });
            }
        });

    }

    // Valida o CPF fora da thread da tela; na volta a ela, sem resposta do servidor avisa, senão segue com "depois"
    void ValidaEmSegundoPlano(final String cpf, final Runnable depois)
    {
        new Thread(new Runnable() {
            @Override
            public void run() {

                ValidaCliente(cpf, cpf);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (status_login == null)
                            Popup("Sem conexão com o servidor!");
                        else
                            depois.run();
                    }
                });
            }
        }).start();
    }

    /**
     * Blocks the calling thread: both values are URL-encoded into the query, and a reply of
     * exactly "1" also waits for the playlist download before setting true. A
     * MalformedURLException or any other reply leaves status_login unchanged.
     */
    public void ValidaCliente(String usuario, String senha)
    {
        String resposta = "";

        try {


            URL u = new URL("http://203.0.113.20/ativacao/php/mobile/login_cliente.php?usuario=" + URLEncoder.encode(usuario, "UTF-8") + "&senha=" + URLEncoder.encode(senha, "UTF-8"));
            HttpURLConnection c = (HttpURLConnection) u.openConnection();
            InputStream in = new BufferedInputStream(c.getInputStream());
            BufferedReader r = new BufferedReader(new InputStreamReader(in));

            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = r.readLine()) != null) {
                sb.append(line);
            }

            resposta = sb.toString();

            c.disconnect();

            if (resposta.equals("1")) {

                GetCanal(usuario, senha);
                VideoViewActivity.canalInicial = 2;

                status_login = true;
            }
            else if (resposta.equals("0"))
            {
                status_login = false;
            }
        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            status_login = null; // sem resposta do servidor: nem válido nem inválido
        }

    }

    public void GetCanal(String usuario, String senha) {

        // Carrega a lista de canais em segundo plano e aguarda que ela chegue
        try {
            GetLista(usuario, senha).join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private Thread GetLista(String usuario, String senha)
    {
        // Resets the list before the request, then appends each line without a separator; callers
        // wait through join.
        Thread t= new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ListaCanais.Lista = "";

                    try {
                        URL u = new URL("http://203.0.113.20:8555/get.php?username=" + URLEncoder.encode(usuario, "UTF-8") + "&password=" + URLEncoder.encode(senha, "UTF-8") +"&type=m3u&output=mpegts");
                        HttpURLConnection c = (HttpURLConnection) u.openConnection();

                        InputStream in = new BufferedInputStream(c.getInputStream());
                        BufferedReader r = new BufferedReader(new InputStreamReader(in));

                        String line = "";
                        while ((line = r.readLine()) != null) {

                            ListaCanais.Lista += line;

                        }

                        c.disconnect();



                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        t.start();
        return t;
    }

    /**
     * Must run on the UI thread, as its callers do; the OK button only closes the dialog.
     */
    public void Popup(final String str)
    {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(str);
        builder.setTitle("Máxima TV");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {

            }
        });
        builder.create().show();
    }

    //WRITE
    public void SalvaUsuarioSenha(String usuario, String senha){
        String config;
        // Stored as one line "user|password"; a "|" inside the user name would shift the fields
        // when read back.
        config = usuario + "|" + senha;
        try
        {
            FileOutputStream fOut = openFileOutput("config_usuario_senha_maxima_", MODE_PRIVATE);
            fOut.write(config.getBytes());
            fOut.close();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    //READ
    public String LerUsuarioSenha()
    {

        // Returns the first line, or "" when the file is missing or empty.
        String dados = new String();
        String restante = "";
        try
        {
            FileInputStream fin = openFileInput("config_usuario_senha_maxima_");
            InputStreamReader inputStreamReader = new InputStreamReader(fin);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            dados = bufferedReader.readLine();

            fin.close();
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }

        if (dados == null)
            return restante;

        return dados;
    }

    public void LimpaUsuarioSenha()
    {
        try
        {
            // Truncates the file to empty, so LerUsuarioSenha then returns "" and the startup
            // check is skipped.
            FileOutputStream fOut = openFileOutput("config_usuario_senha_maxima_",MODE_PRIVATE);
            fOut.write("".getBytes());
            fOut.close();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
}
