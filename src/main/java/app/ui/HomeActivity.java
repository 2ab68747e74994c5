/*
 * An activity that, when created, obtains the AndroidX Startup AppInitializer singleton for itself
 * without asking it to initialize any component.
 */
package app.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import androidx.annotation.Nullable;

import androidx.startup.AppInitializer;

public class HomeActivity extends AppCompatActivity {
  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    AppInitializer.getInstance(this);
  }
}
