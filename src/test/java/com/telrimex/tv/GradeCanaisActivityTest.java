/*
 * Opens the channel grid with a code saved in config_clicktv and checks its contents against the
 * operator: an activated code yields 22 cells, an unknown one none. Selection is tested by calling
 * the grid's listener directly and reading the cells' background colors.
 */
package com.telrimex.tv;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GradeCanaisActivityTest extends Operando {

	@Test
	public void canaisDoCodigoGravadoComACelulaEmFocoDestacada() throws Exception {
		operadora.ativa("5150");
		operadora.lenta(1500);
		grava("config_clicktv", "5150");
		GridView grade = abre();
		// Read right after setup with no wait, so the grid must already be filled by then.
		assertEquals(22, grade.getAdapter().getCount());

		TextView primeira = (TextView) grade.getAdapter().getView(0, null, grade);
		TextView segunda = (TextView) grade.getAdapter().getView(1, null, grade);
		assertEquals("01 - TV Aberta", primeira.getText().toString());
		grade.getOnItemSelectedListener().onItemSelected(grade, primeira, 0, 0);
		grade.getOnItemSelectedListener().onItemSelected(grade, segunda, 1, 1);
		// The cell that selection left shows #BEBEBE, and the one now selected shows #FFFAFA.
		assertEquals(Color.parseColor("#BEBEBE"), ((ColorDrawable) primeira.getBackground()).getColor());
		assertEquals(Color.parseColor("#FFFAFA"), ((ColorDrawable) segunda.getBackground()).getColor());

		// Opened again in the same process, then with a code that the operator doesn't know.
		assertEquals(22, abre().getAdapter().getCount());
		grava("config_clicktv", "9999");
		assertEquals(0, abre().getAdapter().getCount());
	}

	GridView abre() {
		return Robolectric.buildActivity(GradeCanaisActivity.class).setup().get().findViewById(R.id.gridview);
	}
}
