/*
 * Drives BroseFragment as a Robolectric activity and inspects the rows of its browse adapter. The
 * first test adds a header that no catalogue video matches and expects no row for it; the second
 * clicks items and checks where each row leads. BroseFragment.HEADERS is static, so the first test
 * restores it in a finally block to keep other tests on the real headers.
 */
package com.android.example.leanback.fastlane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;

import com.android.example.leanback.data.Video;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BroseFragmentTest {

	@Test
	public void umaLinhaPorCategoriaComVideos() {
		String[] categorias = BroseFragment.HEADERS;
		BroseFragment.HEADERS = Arrays.copyOf(categorias, categorias.length + 1);
		BroseFragment.HEADERS[categorias.length] = "Sem vídeos";
		try {
			ObjectAdapter linhas = Robolectric.buildActivity(BroseFragment.class).setup().get().mBrowseFragment.getAdapter();

			// categorias holds the array from before the copy, so this pins the real headers.
			assertEquals(Arrays.asList("Tv ao Vivo", "Filmes", "Séries"), Arrays.asList(categorias));
			// There are four headers but three rows, because the header without videos gets no
			// row.
			assertEquals(3, linhas.size());
			ListRow series = (ListRow) linhas.get(2);
			// A row's header id is its index in HEADERS.
			assertEquals(2, series.getHeaderItem().getId());
			assertEquals("Séries", series.getHeaderItem().getName());
			assertEquals("Mistérios da Cidade", ((Video) series.getAdapter().get(0)).getTitle());
			assertEquals("Mistérios da Cidade 2", ((Video) series.getAdapter().get(1)).getTitle());
			// The second item of the live row is expected to carry 0 for both rating and year.
			Video esportes = (Video) ((ListRow) linhas.get(0)).getAdapter().get(1);
			assertEquals(0, esportes.getRating());
			assertEquals(0, esportes.getYear());
		} finally {
			BroseFragment.HEADERS = categorias;
		}
	}

	@Test
	public void tvAoVivoAbreOPlayerEOutrosOsDetalhes() {
		BroseFragment catalogo = Robolectric.buildActivity(BroseFragment.class).setup().get();
		ObjectAdapter linhas = catalogo.mBrowseFragment.getAdapter();
		ListRow aoVivo = (ListRow) linhas.get(0);
		ListRow filmes = (ListRow) linhas.get(1);

		catalogo.mBrowseFragment.getOnItemViewClickedListener().onItemClicked(null, filmes.getAdapter().get(0), null, filmes);
		Intent detalhes = shadowOf(catalogo).getNextStartedActivity();
		assertEquals(VideoDetailsActivity.class.getName(), detalhes.getComponent().getClassName());
		assertEquals("Caminhos do Sertão", ((Video) detalhes.getSerializableExtra("INTENT_EXTRA_VIDEO")).getTitle());
		// Building the details screen from that intent checks that it starts with the passed Video
		// without throwing.
		Robolectric.buildActivity(VideoDetailsActivity.class, detalhes).setup();

		catalogo.mBrowseFragment.getOnItemViewClickedListener().onItemClicked(null, aoVivo.getAdapter().get(0), null, aoVivo);
		assertEquals("com.telrimex.tv.VideoViewActivity", shadowOf(catalogo).getNextStartedActivity().getComponent().getClassName());
		// Opening the player also finishes the catalogue.
		assertTrue(catalogo.isFinishing());
	}
}
