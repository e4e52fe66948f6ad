/*
 * Activity whose only work is to set its content view to the map-fragment demo layout.
 */
package com.draroren.carassist.bt.nav.map;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.draroren.carassist.bt.nav.R;

public class MapFragmentDemo extends AppCompatActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.mapfragment_demo_layout);
  }
}
