package app.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import j.q0_2;

import startup.AppInitializer;

public class HomeActivity extends AppCompatActivity {
  @Override
  public void onCreate(@q0_2 Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The returned instance is discarded; the call is kept only for its side effect.
    AppInitializer.getInstance();
  }
}
