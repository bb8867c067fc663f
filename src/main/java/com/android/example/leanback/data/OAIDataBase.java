/*
 * Reads the bundled catalogue into raw rows of strings and derives the category list from them.
 * Nothing is cached, so every call to CarregaVideos opens and parses the resource again, once for
 * VideoDatabase.onCreate and once for each GetCategorias call.
 */
package com.android.example.leanback.data;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The video catalogue, read from catalogo.txt beside this class: one video a line, its nine values in the
 * column order of video_item, separated by '|'.
 */
public class OAIDataBase {

    static List<String[]> CarregaVideos() {
        List<String[]> videos = new ArrayList<String[]>();
        // Decoded as UTF-8 whatever the platform default is, so accented names come through as
        // written.
        try (BufferedReader leitor = new BufferedReader(new InputStreamReader(
                OAIDataBase.class.getResourceAsStream("catalogo.txt"), StandardCharsets.UTF_8))) {
            String linha;
            while ((linha = leitor.readLine()) != null) {
                if (!linha.trim().isEmpty()) {
                    // The -1 limit keeps trailing empty values: "a|b||" gives four elements, where
                    // a plain split would give two.
                    videos.add(linha.split("\\|", -1));
                }
            }
        } catch (IOException e) {
            // Wrapped as an unchecked exception so callers such as onCreate need no throws clause.
            throw new IllegalStateException("catálogo ilegível", e);
        }
        return videos;
    }

    /** The catalogue's category names, in the order they first appear. */
    public static String[] GetCategorias() {
        Set<String> categorias = new LinkedHashSet<String>();
        for (String[] video : CarregaVideos()) {
            // Index 3 is the category column; a line with fewer than four values throws here.
            categorias.add(video[3]);
        }
        return categorias.toArray(new String[0]);
    }
}
