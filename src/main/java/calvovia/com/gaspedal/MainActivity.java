/*
 * Turns a touch on a pedal image, or the phone's tilt, into engine sound, a rev gauge reading and
 * effects: backfire bangs, a blow-off sound, camera-flash blinks and vibration. Touch and tilt
 * both become a degree value that is passed as a string to a changeRPMAsync task. Its background
 * step picks a one-degree band from the selected sound profile and sets volume and playback speed
 * through snd; its UI-thread step moves the gauge and shows or hides the warning image. The
 * lifecycle methods pause and resume the sounds and the sensor, and release or reopen the static
 * camera preview. The preferences 'transparent', 'movement', 'vibration' and 'flash' switch the
 * camera backdrop, tilt control, vibration and flash blinks.
 */
package calvovia.com.gaspedal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.kobakei.ratethisapp.RateThisApp;

import java.util.Random;

import org.codeandmagic.android.gauge.GaugeView;

/**
 * Listens to the orientation sensor itself; it registers in onResume and unregisters in onPause
 * and onStop, so tilt only reaches the revs while the activity is showing.
 */
public class MainActivity extends Activity implements SensorEventListener {

	private Context context = this;
	private float speed = .5f;
	private float volume = .5f;
	private boolean firstEntry = true;
	/**
	 * Phase of the rev-limiter stutter in the top band: 0 is the high phase with the warning, 1
	 * the dropped phase. Each task in that band sleeps and then flips it, so successive tasks
	 * alternate between the two.
	 */
	private int estadoCorte = 0;
	/**
	 * Set false while a limiter task sleeps and true once it wakes; the same holds for
	 * contador2Termina in the other phase. A task that finds the flag false skips both the sleep
	 * and the phase flip.
	 */
	private boolean contador1Termina = true;
	private boolean contador2Termina = true;
	private SoundManager snd;
	private float gradosGlobal;
	private float ultimosGrados;
	/**
	 * Armed by the top band, and in profile 3 also by the -31 to -29 bands. A later pass through a
	 * lower band fires one certain backfire (chance 1) and disarms it, so a bang follows each drop
	 * from high revs.
	 */
	private boolean petardear = false;
	/**
	 * Armed only by profile 1's top band and cleared by each of its bands below -39. The -39 to
	 * -37 bands play the blow-off sound only if it is still set, so it sounds when revs fall from
	 * the limiter into that range, not when they climb into it.
	 */
	private boolean valvula = false;
	/**
	 * True only when the device has a flash and the preview and its parameters were obtained. It
	 * guards the flash blinks and the adding or removing of the preview view.
	 */
	private boolean tieneCamara = false;
	private boolean tieneVibrador = false;
	/**
	 * Profile number 1 to 3 read by the task's switch. The radio group sets it together with a new
	 * SoundManager.
	 */
	private int radioButtonSeleccionado = 1;
	/**
	 * Vibration pattern: wait 0 ms, then vibrate 50 ms. It is passed with repeat index -1, so it
	 * plays once per high limiter phase.
	 */
	private long[] pattern = { 0, 50 };
	private LinearLayout layout_principal;
	private int contadorAd = 0;
	/**
	 * True from finger down to finger up. While it is set, onSensorChanged ignores tilt and the
	 * touch loop alone drives the revs.
	 */
	private boolean tocando = false;
	/**
	 * Latest task started by the touch loop or the sensor. Both start another only once this one's
	 * status is FINISHED, so they compute revs one task at a time. The idle task launched on
	 * finger up is not stored here.
	 */
	private AsyncTask hiloRevoluciones = null;
	private GaugeView mGaugeView1;
	private SharedPreferences pref;
	private int camId = 0;
	private Camera.Parameters p;

	/* Atributos para Publicidad */
	private InterstitialAd mInterstitialAd;
	/**
	 * Profile changes since the last interstitial was shown; the radio group listener uses it.
	 */
	private int contadorCambiosSonido = 0;

	/* Atributos para Sensor de orientacion */
	private SensorManager sManager;

	/* Atributos de la vista principal */
	public static CameraPreview cam = null;
	private ImageView imgPedal;
	private ImageView botonConfig;
	private ImageView iv_advertencia;
	private CameraPreview mPreview;
	private Vibrator Vibrador;
	
	// Identificadores de los sonidos del motor y del turbo
	public static int sIDEngine;
	/**
	 * Stream ids that the task passes to snd for the engine and turbo sounds. This class only
	 * reads them.
	 */
	public static int sIDTurbo;
	// Interfaz
	private SharedPreferences.OnSharedPreferenceChangeListener listner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, which fixes the window's features; this removes the
		// title bar.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Plays the start-up sound once. The completion listener releases the player, as every
		// one-shot player in this class does.
		final MediaPlayer mp = MediaPlayer.create(this, R.raw.arranque);
		mp.setOnCompletionListener(new OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		mp.start();

		botonConfig = (ImageView) findViewById(R.id.imageView3);
		// The handler reads mInterstitialAd only when clicked, and onCreate assigns it below
		// before any click can arrive. It shows the ad if one has loaded and opens the options
		// screen either way.
		botonConfig.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (mInterstitialAd.isLoaded()) {
					mInterstitialAd.show();
				}
				Intent intent = new Intent(MainActivity.this,
						OpcionesActivity.class);
				startActivity(intent);
			}
		});

		mInterstitialAd = new InterstitialAd(this);
		// Ad unit ID Interstitial de admob
		mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		// Loading a new ad whenever one closes keeps an interstitial ready for the next settings
		// tap or profile change.
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				requestNewInterstitial();
			}
		});
		requestNewInterstitial();

		// get the preferences
		PreferenceManager.setDefaultValues(this, R.xml.opciones, false);
		// setDefaultValues above, called with false, fills in the XML defaults only if they were
		// never applied before, so the user's choices are kept.
		pref = PreferenceManager.getDefaultSharedPreferences(this);

		// Comprobación de si el dispositivo tiene flash de camara
		if (context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA_FLASH)) {
			// tieneCamara is raised first and lowered by either catch, so it ends up true only if
			// the preview and its parameters were obtained.
			try {
				tieneCamara = true;
				try {
					// cam is static, so it outlives this instance. Its camera is released in onStop
					// and opened again in onRestart; onBackPressed and onDestroy release it for good.
					cam = new CameraPreview(this);
					p = cam.getParameters();
				} catch (Exception e) {
					e.printStackTrace();
					tieneCamara = false;
				}
				// With 'transparent' on, the preview goes into the camera frame and the main
				// layout is brought in front of it, so the controls draw over the live camera
				// image.
				if (pref.getBoolean("transparent", false) == true) {
					try {						
						final FrameLayout preview = (FrameLayout) findViewById(R.id.camera_preview);
						preview.addView(cam);						
						LinearLayout vista = (LinearLayout) findViewById(R.id.layout_principal);
						vista.bringToFront();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			} catch (Exception e) {
				tieneCamara = false;
			}
		}

		// Comprobacion de si el dispositivo tiene vibrador
		if (getSystemService(VIBRATOR_SERVICE) != null) {
			tieneVibrador = true;
			Vibrador = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		}

		// Inicializo Atributos de la vista
		imgPedal = (ImageView) findViewById(R.id.imageView);
		iv_advertencia = (ImageView) findViewById(R.id.imageView4);
		mGaugeView1 = (GaugeView) findViewById(R.id.gauge_view1);
		// Starts the gauge at 5, the same value the task shows for idle revs.
		mGaugeView1.setTargetValue(5);
		mGaugeView1.setDefaultScaleRangePaints();
		// The first profile's sounds, matching the initial radioButtonSeleccionado of 1.
		snd = new SoundManager(getApplicationContext(), "motor1");

		RadioGroup categoryGroup = (RadioGroup) findViewById(R.id.rg_tipos);
		categoryGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup arg0, int radioButton) {
				// Aqui va el interstitial si se necesita
				if (mInterstitialAd.isLoaded() && contadorCambiosSonido >= 3) {
					mInterstitialAd.show();
					contadorCambiosSonido = 0;
				} else {
					contadorCambiosSonido++;
				}
				// Each case calls unloadAll on the old manager before replacing it, then records
				// the profile number the task switches on. Any other id leaves snd and the profile
				// as they were.
				switch (radioButton) {

				case R.id.radioButton1:
					snd.unloadAll();
					snd = new SoundManager(getApplicationContext(), "motor1");
					radioButtonSeleccionado = 1;
					break;
				case R.id.radioButton2:
					snd.unloadAll();
					snd = new SoundManager(getApplicationContext(), "motor2");
					radioButtonSeleccionado = 2;
					break;
				case R.id.radioButton3:
					snd.unloadAll();
					snd = new SoundManager(getApplicationContext(), "motor3");
					radioButtonSeleccionado = 3;
					break;
				}

			}
		});

		// Muestra u oculta la vista de la camara segun la preferencia
		listner = new OnSharedPreferenceChangeListener() {

			@Override
			public void onSharedPreferenceChanged(SharedPreferences prefs,
					String key) {
				// Reacts only to the 'transparent' key and does nothing without a usable camera.
				// It adds the preview to the frame or removes it, to match the new value.
				if (key.equals("transparent")) {
					final FrameLayout preview = (FrameLayout) findViewById(R.id.camera_preview);
					if (pref.getBoolean("transparent", false) == true) {
						if (tieneCamara) {
							try {
								preview.addView(cam);
								LinearLayout vista = (LinearLayout) findViewById(R.id.layout_principal);
								vista.bringToFront();
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					} else if (pref.getBoolean("transparent", false) == false) {
						if (tieneCamara) {
							try {
								preview.removeView(cam);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		};
		// SharedPreferences keeps only a weak reference to registered listeners, so the listner
		// field is what keeps this one alive.
		pref.registerOnSharedPreferenceChangeListener(listner);

		/* TOUCH LISTENER */

		imgPedal.setOnTouchListener(new OnTouchListener() {
			// Non-null only while a finger is down; it also serves as the flag that the repeat
			// loop is running.
			private Handler mHandler;

			Runnable mAction = new Runnable() {
				@Override
				public void run() {
					// Runs every 10 ms while the pedal is held. It starts a task with the latest
					// gradosGlobal only after the previous task has finished, so the ticks do not
					// pile up tasks.
					if (hiloRevoluciones == null
							|| hiloRevoluciones.getStatus() == AsyncTask.Status.FINISHED) // comprobacion
																							// para
																							// saber
																							// si
																							// me
																							// interesa
																							// ejcutar
					{
						hiloRevoluciones = new changeRPMAsync()
								.execute(Float.toString(gradosGlobal));
					}
					// Reposting itself keeps the loop going until ACTION_UP removes the callback.
					mHandler.postDelayed(this, 10);
				}
			};

			@Override
			public boolean onTouch(View _v, MotionEvent ev) {

				float y = ev.getY();
				float porcentaje = 0;

				switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Maps finger height to degrees: porcentaje = 100*y/height + 20, then grados =
					// porcentaje*0.32 - 60. The top edge, y=0, gives 20 and -53.6. Halfway gives
					// 70 and -37.6, which is gauge 50 in every profile. The bottom edge gives 120
					// and -21.6, which is above -28 and so hits the rev limiter.
					porcentaje = 100 * y / imgPedal.getHeight() + 20;
					gradosGlobal = (float) (porcentaje * 0.32 - 60);
					tocando = true;
					// Codigo para Handler ---- accelerando rapido
					if (mHandler == null) {
						// Created only on the first down, so a repeated down does not start a
						// second loop.
						mHandler = new Handler();
						mHandler.postDelayed(mAction, 10);
					}
					break;

				// Only updates gradosGlobal; the running loop uses the new value on its next tick.
				case MotionEvent.ACTION_MOVE:
					porcentaje = 100 * y / imgPedal.getHeight() + 20;
					gradosGlobal = (float) (porcentaje * 0.32 - 60);
					tocando = true;
					break;

				case MotionEvent.ACTION_UP:
					// Aqui va el codigo de desaceleracion
					if (mHandler != null) {
						mHandler.removeCallbacks(mAction);
						mHandler = null;
						// Devuelve el motor al ralenti
						new changeRPMAsync()
								.execute(Float.toString(-61));
						tocando = false;// el usuario ya no toca, por lo que
										// acelero solo con el sensor
					}
					break;

				}
				// Returning true consumes the gesture, so the MOVE and UP events keep coming to
				// this listener.
				return true;
			}
		});

		sManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		/* PUBLICIDAD BANNER */
		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
	}

	/**
	 * Sets torch mode and applies it to cam. petardear calls this and flashLightOff back to back,
	 * so the flash only blinks. A failure is logged and shown in a toast.
	 */
	public void flashLightOn() {

		try {
			p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			cam.setParameters(p);
		} catch (Exception e) {
			e.printStackTrace();
			// petardear calls this from the revs task's background thread, which can't show a toast.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getBaseContext(), "Exception flashLightOn()",
							Toast.LENGTH_SHORT).show();
				}
			});
		}

	}

	/**
	 * Turns the flash off in the same way, called right after flashLightOn. Failures are handled
	 * as in flashLightOn.
	 */
	public void flashLightOff() {
		try {
			p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			cam.setParameters(p);
		} catch (Exception e) {
			e.printStackTrace();
			// petardear calls this from the revs task's background thread, which can't show a toast.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getBaseContext(), "Exception flashLightOff",
							Toast.LENGTH_SHORT).show();
				}
			});
		}

	}

	@Override
	/**
	 * Reanuda los sonidos y el sensor
	 */
	protected void onResume() {
		super.onResume();
		snd.resumeAll();
		// Registering here pairs with the unregister in onPause, so tilt is only read while the
		// activity is in the foreground.
		sManager.registerListener(this,
				sManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
				SensorManager.SENSOR_DELAY_GAME);
	}
	
	@Override
	public void onAccuracyChanged(Sensor arg0, int arg1) {
	}

	@Override
	/**
	 * Detiene el sensor y pausa los sonidos
	 */
	protected void onPause() {
		// Unregistering before pausing the sounds stops tilt from starting new tasks against
		// paused sounds.
		sManager.unregisterListener(this);
		super.onPause();
		snd.pauseAll();

	}

	@Override
	protected void onStop() {
		sManager.unregisterListener(this);
		// Frees the camera while the app is in the background, so other apps can open it.
		if (cam != null) {
			cam.stopPreview();
			cam.release();
		}
		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Opens the camera again that onStop released.
		if (cam != null) {
			tieneCamara = true;
			try {
				cam.open();
				p = cam.getParameters();
			} catch (Exception e) {
				e.printStackTrace();
				tieneCamara = false;
			}
		}
	}

	private void requestNewInterstitial() {
		// Builds a new request for each load; it is called at startup and whenever an ad closes.
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(
				"SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID").build();
		mInterstitialAd.loadAd(adRequest);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// An accuracy of 0 is SENSOR_STATUS_UNRELIABLE, so those readings are dropped. values[1]
		// of the orientation sensor is the pitch in degrees. For example, a pitch of -40.5 falls
		// in the -41 to -40 band, which is gauge 44.
		if (event.accuracy != 0) {
			float grados = event.values[1];			
			// Proceso para el movimiento de aceleracion
			if (tocando == false && pref.getBoolean("movement", false) == true) {
				if (hiloRevoluciones == null
						|| hiloRevoluciones.getStatus() == AsyncTask.Status.FINISHED) // comprobacion
																						// para
																						// saber
																						// si
																						// me
																						// interesa
																						// ejcutar
				{
					hiloRevoluciones = new changeRPMAsync().execute(Float
							.toString(grados));
				}
			}
		}
	}

	/**
	 * Hilo asincrono que ajusta el sonido del motor y el cuentarrevoluciones
	 * segun los grados recibidos
	 */
	private class changeRPMAsync extends AsyncTask<String, Void, String> {
		
		/**
		 * Chosen in doInBackground and applied in onPostExecute. It starts at 5, so a task that
		 * sets no band shows idle.
		 */
		int rpmGauge = 5;
		/**
		 * Kept per task, so any task outside the limiter's high phase hides the warning again.
		 */
		boolean mostrarAdvertencia = false;

		@Override
		protected String doInBackground(String... arg) {

			try {
				// Reads the static id when the task runs; within one task, idMotor and sIDEngine
				// hold the same id.
				int idMotor = sIDEngine;
				// A non-numeric argument throws here and is caught below. The task then changes no
				// sound and shows gauge 5.
				float grados = Float.parseFloat(arg[0]);

				// Each profile is a chain of one-degree bands, and each band sets engine volume,
				// engine speed and a gauge value. As the degrees rise, profile 1 goes from speed
				// 0.5 to 1.32 and fades the turbo in; profiles 2 and 3 go from 0.8 to 1.99 and
				// leave the turbo alone. For example, -45.5 in profile 1 sets turbo 0.02, engine
				// volume 0.76, speed 0.90 and gauge 34.
				switch (radioButtonSeleccionado) {

				// Perfil 1
				case 1:
					if (grados < -60) {
						valvula = false;
						snd.setVolume(0f, sIDTurbo);
						snd.setVolume(0.60f, idMotor);
						snd.setSpeed(sIDEngine, 0.5f);

						rpmGauge = 5;

					} else if (grados > -60 && grados < -59) {
						valvula = false;
						snd.setVolume(0f, sIDTurbo);
						snd.setVolume(0.60f, idMotor);
						snd.setSpeed(sIDEngine, 0.6f);
						rpmGauge = 7;

					} else if (grados > -59 && grados < -58) {
						valvula = false;
						snd.setVolume(0f, sIDTurbo);
						snd.setVolume(0.60f, idMotor);
						snd.setSpeed(sIDEngine, 0.64f);
						rpmGauge = 9;

					} else if (grados > -58 && grados < -57) {
						valvula = false;
						snd.setVolume(0f, sIDTurbo);
						snd.setVolume(0.60f, idMotor);
						snd.setSpeed(sIDEngine, 0.66f);
						rpmGauge = 11;

					} else if (grados > -57 && grados < -56) {
						valvula = false;
						snd.setVolume(0f, sIDTurbo);
						snd.setVolume(0.62f, idMotor);
						snd.setSpeed(sIDEngine, 0.68f);
						rpmGauge = 13;

					} else if (grados > -56 && grados < -55) {
						valvula = false;
						snd.setVolume(0f, sIDTurbo);
						snd.setVolume(0.64f, idMotor);
						snd.setSpeed(sIDEngine, 0.70f);
						rpmGauge = 14;

					} else if (grados > -55 && grados < -54) {
						valvula = false;
						snd.setVolume(0f, sIDTurbo);
						snd.setVolume(0.64f, idMotor);
						snd.setSpeed(sIDEngine, 0.72f);
						rpmGauge = 16;

					} else if (grados > -54 && grados < -53) {
						valvula = false;
						snd.setVolume(0f, sIDTurbo);
						snd.setVolume(0.66f, idMotor);
						snd.setSpeed(sIDEngine, 0.74f);
						rpmGauge = 18;

					} else if (grados > -53 && grados < -52) {
						valvula = false;
						snd.setVolume(0f, sIDTurbo);
						snd.setVolume(0.66f, idMotor);
						snd.setSpeed(sIDEngine, 0.76f);
						rpmGauge = 20;

					} else if (grados > -52 && grados < -51) {
						valvula = false;
						snd.setVolume(0.01f, sIDTurbo);
						snd.setVolume(0.68f, idMotor);
						snd.setSpeed(sIDEngine, 0.78f);
						rpmGauge = 22;

					} else if (grados > -51 && grados < -50) {
						valvula = false;
						snd.setVolume(0.01f, sIDTurbo);
						snd.setVolume(0.68f, idMotor);
						snd.setSpeed(sIDEngine, 0.80f);
						rpmGauge = 24;

					} else if (grados > -50 && grados < -49) {
						valvula = false;
						snd.setVolume(0.01f, sIDTurbo);
						snd.setVolume(0.68f, idMotor);
						snd.setSpeed(sIDEngine, 0.82f);
						rpmGauge = 26;

					} else if (grados > -49 && grados < -48) {
						valvula = false;
						snd.setVolume(0.02f, sIDTurbo);
						snd.setVolume(0.70f, idMotor);
						snd.setSpeed(sIDEngine, 0.84f);
						rpmGauge = 28;

					} else if (grados > -48 && grados < -47) {
						valvula = false;
						snd.setVolume(0.02f, sIDTurbo);
						snd.setVolume(0.72f, idMotor);
						snd.setSpeed(sIDEngine, 0.86f);
						rpmGauge = 30;

					} else if (grados > -47 && grados < -46) {
						valvula = false;
						snd.setVolume(0.02f, sIDTurbo);
						snd.setVolume(0.74f, idMotor);
						snd.setSpeed(sIDEngine, 0.88f);
						rpmGauge = 32;

					} else if (grados > -46 && grados < -45) {
						valvula = false;
						snd.setVolume(0.02f, sIDTurbo);
						snd.setVolume(0.76f, idMotor);
						snd.setSpeed(sIDEngine, 0.90f);
						rpmGauge = 34;

					} else if (grados > -45 && grados < -44) {
						valvula = false;
						snd.setVolume(0.03f, sIDTurbo);
						snd.setVolume(0.78f, idMotor);
						snd.setSpeed(sIDEngine, 0.92f);
						rpmGauge = 36;

					} else if (grados > -44 && grados < -43) {
						valvula = false;
						snd.setVolume(0.03f, sIDTurbo);
						snd.setVolume(0.80f, idMotor);
						snd.setSpeed(sIDEngine, 0.94f);
						rpmGauge = 38;

					} else if (grados > -43 && grados < -42) {
						valvula = false;
						snd.setVolume(0.03f, sIDTurbo);
						snd.setVolume(0.82f, idMotor);
						snd.setSpeed(sIDEngine, 0.96f);
						rpmGauge = 40;

					} else if (grados > -42 && grados < -41) {
						valvula = false;
						snd.setVolume(0.03f, sIDTurbo);
						// No other band sets the turbo's playback speed.
						snd.setSpeed(sIDTurbo, 1.4f);
						snd.setVolume(0.84f, idMotor);
						snd.setSpeed(sIDEngine, 0.98f);
						rpmGauge = 42;

					} else if (grados > -41 && grados < -40) {
						valvula = false;
						snd.setVolume(0.04f, sIDTurbo);
						snd.setVolume(0.86f, idMotor);
						snd.setSpeed(sIDEngine, 1f);
						rpmGauge = 44;

					} else if (grados > -40 && grados < -39) {
						valvula = false;
						snd.setVolume(0.04f, sIDTurbo);
						snd.setVolume(0.88f, idMotor);
						snd.setSpeed(sIDEngine, 1.1f);
						rpmGauge = 46;

					} else if (grados > -39 && grados < -38) {
						snd.setVolume(0.04f, sIDTurbo);
						snd.setVolume(0.90f, idMotor);
						snd.setSpeed(sIDEngine, 1.12f);
						rpmGauge = 48;
						// Plays the blow-off sound when revs come down into this range after the
						// limiter armed valvula. Clearing the flag stops it from playing again on
						// the next tick.
						if (valvula == true) {
							playValvula();
							valvula = false;
						}

					} else if (grados > -38 && grados < -37) {
						snd.setVolume(0.04f, sIDTurbo);
						snd.setVolume(0.92f, idMotor);
						snd.setSpeed(sIDEngine, 1.14f);
						rpmGauge = 50;
						if (valvula == true) {
							playValvula();
							valvula = false;
						}

					} else if (grados > -37 && grados < -36) {
						snd.setVolume(0.04f, sIDTurbo);
						snd.setVolume(0.94f, idMotor);
						snd.setSpeed(sIDEngine, 1.16f);
						rpmGauge = 52;

					} else if (grados > -36 && grados < -35) {
						snd.setVolume(0.05f, sIDTurbo);
						snd.setVolume(0.96f, idMotor);
						snd.setSpeed(sIDEngine, 1.18f);
						rpmGauge = 54;

					} else if (grados > -35 && grados < -34) {
						snd.setVolume(0.05f, sIDTurbo);
						snd.setVolume(0.97f, idMotor);
						snd.setSpeed(sIDEngine, 1.2f);
						rpmGauge = 56;

					} else if (grados > -34 && grados < -33) {
						snd.setVolume(0.05f, sIDTurbo);
						snd.setVolume(0.98f, idMotor);
						snd.setSpeed(sIDEngine, 1.22f);
						rpmGauge = 58;

					} else if (grados > -33 && grados < -32) {
						snd.setVolume(0.06f, sIDTurbo);
						snd.setVolume(0.99f, idMotor);
						snd.setSpeed(sIDEngine, 1.24f);
						rpmGauge = 60;

					} else if (grados > -32 && grados < -31) {
						snd.setVolume(0.06f, sIDTurbo);
						snd.setVolume(1f, idMotor);
						snd.setSpeed(sIDEngine, 1.26f);
						rpmGauge = 62;

					} else if (grados > -31 && grados < -30) {
						snd.setVolume(0.06f, sIDTurbo);
						snd.setVolume(1f, idMotor);
						snd.setSpeed(sIDEngine, 1.28f);
						rpmGauge = 64;

					} else if (grados > -30 && grados < -29) {
						snd.setVolume(0.07f, sIDTurbo);
						snd.setVolume(1f, idMotor);
						snd.setSpeed(sIDEngine, 1.3f);
						rpmGauge = 66;

					} else if (grados > -29 && grados < -28) {
						snd.setVolume(0.08f, sIDTurbo);
						snd.setVolume(1f, idMotor);
						snd.setSpeed(sIDEngine, 1.32f);
						rpmGauge = 68;
						// Fires one certain backfire (chance 1) when revs fall back into -29 to
						// -28 after reaching the limiter, then disarms.
						if (petardear == true) {
							petardear(1);
							petardear = false;
						}
					} else if (grados > -28) {
						// Top band, above -28. It arms both effects and rolls a 1-in-8 backfire on
						// every task. Phase 0 sets gauge 72, full volume at speed 1.34, the
						// warning and a vibration, then sleeps 85 ms and switches to phase 1.
						// Phase 1 sets gauge 68, volume 0.6 at speed 1 and no warning, then sleeps
						// 60 ms and switches back.
						petardear = true;
						valvula = true;
						petardear(8);
						if (estadoCorte == 0) {
							rpmGauge = 72;
							snd.setVolume(1f, sIDEngine);
							snd.setSpeed(sIDEngine, 1.34f);
							snd.setVolume(0.04f, sIDTurbo);
							mostrarAdvertencia = true;
							if (tieneVibrador
									&& pref.getBoolean("vibration", false) == true)
								Vibrador.vibrate(pattern, -1);
							if (contador1Termina) {

								contador1Termina = false;
								try {
									// Sleeping delays this task's finish, so the touch loop and
									// the sensor start no new task for about 85 ms. The gauge
									// value is only applied after the sleep, in onPostExecute.
									Thread.sleep(85);
									contador1Termina = true;
									estadoCorte = 1;
								} catch (InterruptedException e) {
									e.printStackTrace();
								}

							}
						} else if (estadoCorte == 1) {
							rpmGauge = 68;
							snd.setVolume(0.6f, sIDEngine);
							snd.setSpeed(sIDEngine, 1f);
							snd.setVolume(0.04f, sIDTurbo);
							mostrarAdvertencia = false;
							if (contador2Termina) {

								contador2Termina = false;
								try {
									Thread.sleep(60);
									estadoCorte = 0;
									contador2Termina = true;
								} catch (InterruptedException e) {
									e.printStackTrace();
								}

							}
						}

					}
					break;
				// Perfil 2
				case 2:
					// Profile 2 has the same bands with higher engine speeds and no turbo or
					// valvula handling. Its limiter rolls a 1-in-7 backfire and uses the same
					// phases and sleeps as profile 1.
					if (grados < -60) {

						snd.setVolume(0.60f, idMotor);
						snd.setSpeed(sIDEngine, 0.8f);

						rpmGauge = 5;

					} else if (grados > -60 && grados < -59) {

						snd.setVolume(0.60f, idMotor);
						snd.setSpeed(sIDEngine, 0.84f);
						rpmGauge = 7;

					} else if (grados > -59 && grados < -58) {

						snd.setVolume(0.60f, idMotor);
						snd.setSpeed(sIDEngine, 0.88f);
						rpmGauge = 9;

					} else if (grados > -58 && grados < -57) {

						snd.setVolume(0.60f, idMotor);
						snd.setSpeed(sIDEngine, 0.92f);
						rpmGauge = 11;

					} else if (grados > -57 && grados < -56) {

						snd.setVolume(0.62f, idMotor);
						snd.setSpeed(sIDEngine, 0.96f);
						rpmGauge = 13;

					} else if (grados > -56 && grados < -55) {

						snd.setVolume(0.64f, idMotor);
						snd.setSpeed(sIDEngine, 1.00f);
						rpmGauge = 14;

					} else if (grados > -55 && grados < -54) {

						snd.setVolume(0.64f, idMotor);
						snd.setSpeed(sIDEngine, 1.04f);
						rpmGauge = 16;

					} else if (grados > -54 && grados < -53) {

						snd.setVolume(0.66f, idMotor);
						snd.setSpeed(sIDEngine, 1.08f);
						rpmGauge = 18;

					} else if (grados > -53 && grados < -52) {

						snd.setVolume(0.66f, idMotor);
						snd.setSpeed(sIDEngine, 1.12f);
						rpmGauge = 20;

					} else if (grados > -52 && grados < -51) {

						snd.setVolume(0.68f, idMotor);
						snd.setSpeed(sIDEngine, 1.16f);
						rpmGauge = 22;

					} else if (grados > -51 && grados < -50) {

						snd.setVolume(0.68f, idMotor);
						snd.setSpeed(sIDEngine, 1.20f);
						rpmGauge = 24;

					} else if (grados > -50 && grados < -49) {

						snd.setVolume(0.68f, idMotor);
						snd.setSpeed(sIDEngine, 1.24f);
						rpmGauge = 26;

					} else if (grados > -49 && grados < -48) {

						snd.setVolume(0.70f, idMotor);
						snd.setSpeed(sIDEngine, 1.28f);
						rpmGauge = 28;

					} else if (grados > -48 && grados < -47) {

						snd.setVolume(0.72f, idMotor);
						snd.setSpeed(sIDEngine, 1.32f);
						rpmGauge = 30;

					} else if (grados > -47 && grados < -46) {

						snd.setVolume(0.74f, idMotor);
						snd.setSpeed(sIDEngine, 1.36f);
						rpmGauge = 32;

					} else if (grados > -46 && grados < -45) {

						snd.setVolume(0.76f, idMotor);
						snd.setSpeed(sIDEngine, 1.40f);
						rpmGauge = 34;

					} else if (grados > -45 && grados < -44) {

						snd.setVolume(0.78f, idMotor);
						snd.setSpeed(sIDEngine, 1.44f);
						rpmGauge = 36;

					} else if (grados > -44 && grados < -43) {

						snd.setVolume(0.80f, idMotor);
						snd.setSpeed(sIDEngine, 1.48f);
						rpmGauge = 38;

					} else if (grados > -43 && grados < -42) {

						snd.setVolume(0.82f, idMotor);
						snd.setSpeed(sIDEngine, 1.52f);
						rpmGauge = 40;

					} else if (grados > -42 && grados < -41) {

						snd.setVolume(0.84f, idMotor);
						snd.setSpeed(sIDEngine, 1.56f);
						rpmGauge = 42;

					} else if (grados > -41 && grados < -40) {

						snd.setVolume(0.86f, idMotor);
						snd.setSpeed(sIDEngine, 1.60f);
						rpmGauge = 44;

					} else if (grados > -40 && grados < -39) {

						snd.setVolume(0.88f, idMotor);
						snd.setSpeed(sIDEngine, 1.64f);
						rpmGauge = 46;

					} else if (grados > -39 && grados < -38) {

						snd.setVolume(0.90f, idMotor);
						snd.setSpeed(sIDEngine, 1.68f);
						rpmGauge = 48;

					} else if (grados > -38 && grados < -37) {

						snd.setVolume(0.92f, idMotor);
						snd.setSpeed(sIDEngine, 1.72f);
						rpmGauge = 50;

					} else if (grados > -37 && grados < -36) {

						snd.setVolume(0.94f, idMotor);
						snd.setSpeed(sIDEngine, 1.76f);
						rpmGauge = 52;

					} else if (grados > -36 && grados < -35) {

						snd.setVolume(0.96f, idMotor);
						snd.setSpeed(sIDEngine, 1.80f);
						rpmGauge = 54;

					} else if (grados > -35 && grados < -34) {

						snd.setVolume(0.97f, idMotor);
						snd.setSpeed(sIDEngine, 1.84f);
						rpmGauge = 56;

					} else if (grados > -34 && grados < -33) {

						snd.setVolume(0.98f, idMotor);
						snd.setSpeed(sIDEngine, 1.88f);
						rpmGauge = 58;

					} else if (grados > -33 && grados < -32) {

						snd.setVolume(0.99f, idMotor);
						snd.setSpeed(sIDEngine, 1.92f);
						rpmGauge = 60;

					} else if (grados > -32 && grados < -31) {

						snd.setVolume(1.00f, idMotor);
						snd.setSpeed(sIDEngine, 1.94f);
						rpmGauge = 62;

					} else if (grados > -31 && grados < -30) {

						snd.setVolume(1.00f, idMotor);
						snd.setSpeed(sIDEngine, 1.96f);
						rpmGauge = 64;

					} else if (grados > -30 && grados < -29) {

						snd.setVolume(1.00f, idMotor);
						snd.setSpeed(sIDEngine, 1.98f);
						rpmGauge = 66;

					} else if (grados > -29 && grados < -28) {

						snd.setVolume(1.00f, idMotor);
						snd.setSpeed(sIDEngine, 1.99f);
						rpmGauge = 68;
						if (petardear == true) {
							petardear(1);
							petardear = false;
						}
					} else if (grados > -28) {
						petardear = true;
						petardear(7);
						if (estadoCorte == 0) {
							rpmGauge = 72;
							snd.setVolume(1f, sIDEngine);
							snd.setSpeed(sIDEngine, 1.34f);
							if (tieneVibrador == true
									&& pref.getBoolean("vibration", false) == true)
								Vibrador.vibrate(pattern, -1);
							mostrarAdvertencia = true;
							if (contador1Termina) {

								contador1Termina = false;
								try {
									Thread.sleep(85);
									contador1Termina = true;
									estadoCorte = 1;
								} catch (InterruptedException e) {
									e.printStackTrace();
								}

							}
						} else if (estadoCorte == 1) {
							rpmGauge = 68;
							snd.setVolume(0.6f, sIDEngine);
							snd.setSpeed(sIDEngine, 1f);
							mostrarAdvertencia = false;
							if (contador2Termina) {

								contador2Termina = false;
								try {
									Thread.sleep(60);
									estadoCorte = 0;
									contador2Termina = true;
								} catch (InterruptedException e) {
									e.printStackTrace();
								}

							}
						}

					}
					break;
				// Perfil 3
				case 3:
					// Profile 3 arms backfires in the -31 to -29 bands and fires them lower down:
					// in -35 to -34 through petardearF1, or in -38 to -37 through petardear. On
					// the way down, -35 to -34 comes first and disarms the flag.
					if (grados < -60) {

						snd.setVolume(0.60f, idMotor);
						snd.setSpeed(sIDEngine, 0.8f);

						rpmGauge = 5;

					} else if (grados > -60 && grados < -59) {

						snd.setVolume(0.60f, idMotor);
						snd.setSpeed(sIDEngine, 0.84f);
						rpmGauge = 7;

					} else if (grados > -59 && grados < -58) {

						snd.setVolume(0.60f, idMotor);
						snd.setSpeed(sIDEngine, 0.88f);
						rpmGauge = 9;

					} else if (grados > -58 && grados < -57) {

						snd.setVolume(0.60f, idMotor);
						snd.setSpeed(sIDEngine, 0.92f);
						rpmGauge = 11;

					} else if (grados > -57 && grados < -56) {

						snd.setVolume(0.62f, idMotor);
						snd.setSpeed(sIDEngine, 0.96f);
						rpmGauge = 13;

					} else if (grados > -56 && grados < -55) {

						snd.setVolume(0.64f, idMotor);
						snd.setSpeed(sIDEngine, 1.00f);
						rpmGauge = 14;

					} else if (grados > -55 && grados < -54) {

						snd.setVolume(0.64f, idMotor);
						snd.setSpeed(sIDEngine, 1.04f);
						rpmGauge = 16;

					} else if (grados > -54 && grados < -53) {

						snd.setVolume(0.66f, idMotor);
						snd.setSpeed(sIDEngine, 1.08f);
						rpmGauge = 18;

					} else if (grados > -53 && grados < -52) {

						snd.setVolume(0.66f, idMotor);
						snd.setSpeed(sIDEngine, 1.12f);
						rpmGauge = 20;

					} else if (grados > -52 && grados < -51) {

						snd.setVolume(0.68f, idMotor);
						snd.setSpeed(sIDEngine, 1.16f);
						rpmGauge = 22;

					} else if (grados > -51 && grados < -50) {

						snd.setVolume(0.68f, idMotor);
						snd.setSpeed(sIDEngine, 1.20f);
						rpmGauge = 24;

					} else if (grados > -50 && grados < -49) {

						snd.setVolume(0.68f, idMotor);
						snd.setSpeed(sIDEngine, 1.24f);
						rpmGauge = 26;

					} else if (grados > -49 && grados < -48) {

						snd.setVolume(0.70f, idMotor);
						snd.setSpeed(sIDEngine, 1.28f);
						rpmGauge = 28;

					} else if (grados > -48 && grados < -47) {

						snd.setVolume(0.72f, idMotor);
						snd.setSpeed(sIDEngine, 1.32f);
						rpmGauge = 30;

					} else if (grados > -47 && grados < -46) {

						snd.setVolume(0.74f, idMotor);
						snd.setSpeed(sIDEngine, 1.36f);
						rpmGauge = 32;

					} else if (grados > -46 && grados < -45) {

						snd.setVolume(0.76f, idMotor);
						snd.setSpeed(sIDEngine, 1.40f);
						rpmGauge = 34;

					} else if (grados > -45 && grados < -44) {

						snd.setVolume(0.78f, idMotor);
						snd.setSpeed(sIDEngine, 1.44f);
						rpmGauge = 36;

					} else if (grados > -44 && grados < -43) {

						snd.setVolume(0.80f, idMotor);
						snd.setSpeed(sIDEngine, 1.48f);
						rpmGauge = 38;

					} else if (grados > -43 && grados < -42) {

						snd.setVolume(0.82f, idMotor);
						snd.setSpeed(sIDEngine, 1.52f);
						rpmGauge = 40;

					} else if (grados > -42 && grados < -41) {

						snd.setVolume(0.84f, idMotor);
						snd.setSpeed(sIDEngine, 1.56f);
						rpmGauge = 42;

					} else if (grados > -41 && grados < -40) {

						snd.setVolume(0.86f, idMotor);
						snd.setSpeed(sIDEngine, 1.60f);
						rpmGauge = 44;

					} else if (grados > -40 && grados < -39) {

						snd.setVolume(0.88f, idMotor);
						snd.setSpeed(sIDEngine, 1.64f);
						rpmGauge = 46;

					} else if (grados > -39 && grados < -38) {

						snd.setVolume(0.90f, idMotor);
						snd.setSpeed(sIDEngine, 1.68f);
						rpmGauge = 48;

					} else if (grados > -38 && grados < -37) {

						snd.setVolume(0.92f, idMotor);
						snd.setSpeed(sIDEngine, 1.72f);
						rpmGauge = 50;
						if (petardear == true) {
							petardear(1);
							petardear = false;
						}
					} else if (grados > -37 && grados < -36) {

						snd.setVolume(0.94f, idMotor);
						snd.setSpeed(sIDEngine, 1.76f);
						rpmGauge = 52;

					} else if (grados > -36 && grados < -35) {

						snd.setVolume(0.96f, idMotor);
						snd.setSpeed(sIDEngine, 1.80f);
						rpmGauge = 54;

					} else if (grados > -35 && grados < -34) {

						snd.setVolume(0.97f, idMotor);
						snd.setSpeed(sIDEngine, 1.84f);
						rpmGauge = 56;
						if (petardear == true) {
							petardearF1(1);
							petardear = false;
						}
					} else if (grados > -34 && grados < -33) {

						snd.setVolume(0.98f, idMotor);
						snd.setSpeed(sIDEngine, 1.88f);
						rpmGauge = 58;

					} else if (grados > -33 && grados < -32) {

						snd.setVolume(0.99f, idMotor);
						snd.setSpeed(sIDEngine, 1.92f);
						rpmGauge = 60;

					} else if (grados > -32 && grados < -31) {

						snd.setVolume(1.00f, idMotor);
						snd.setSpeed(sIDEngine, 1.94f);
						rpmGauge = 62;

					} else if (grados > -31 && grados < -30) {
						petardear = true;
						snd.setVolume(1.00f, idMotor);
						snd.setSpeed(sIDEngine, 1.96f);
						rpmGauge = 64;

					} else if (grados > -30 && grados < -29) {
						petardear = true;
						snd.setVolume(1.00f, idMotor);
						snd.setSpeed(sIDEngine, 1.98f);
						rpmGauge = 66;

					} else if (grados > -29 && grados < -28) {

						snd.setVolume(1.00f, idMotor);
						snd.setSpeed(sIDEngine, 1.99f);
						rpmGauge = 68;

					} else if (grados > -28) {
						// Profile 3's limiter rolls a 1-in-8 two-sound backfire and swaps the
						// gauge order of the other profiles. Phase 0 shows 68 at speed 2 with the
						// warning and sleeps 70 ms; phase 1 shows 72 at speed 1.8 without the
						// warning and sleeps 80 ms.
						petardear = true;
						petardearF1(8);
						if (estadoCorte == 0) {
							rpmGauge = 68;
							snd.setVolume(1f, sIDEngine);
							snd.setSpeed(sIDEngine, 2f);
							if (tieneVibrador == true
									&& pref.getBoolean("vibration", false) == true)
								Vibrador.vibrate(pattern, -1);
							mostrarAdvertencia = true;
							if (contador1Termina) {

								contador1Termina = false;
								try {
									Thread.sleep(70);
									contador1Termina = true;
									estadoCorte = 1;
								} catch (InterruptedException e) {
									e.printStackTrace();
								}

							}
						} else if (estadoCorte == 1) {
							rpmGauge = 72;
							snd.setVolume(0.9f, sIDEngine);
							snd.setSpeed(sIDEngine, 1.8f);
							mostrarAdvertencia = false;
							if (contador2Termina) {

								contador2Termina = false;
								try {
									Thread.sleep(80);
									estadoCorte = 0;
									contador2Termina = true;
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}

					}
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread, so this is where the gauge and the warning image are updated;
			// the background step leaves them alone.
			mGaugeView1.setTargetValue(rpmGauge);

			if (mostrarAdvertencia)
				iv_advertencia.setVisibility(View.VISIBLE);
			else
				iv_advertencia.setVisibility(View.INVISIBLE);
		}

		@Override
		protected void onProgressUpdate(Void... values) {

		}

		@Override
		protected void onPreExecute() {
		}

	}

	/**
	 * Picks t1 or t2 with equal odds and plays it on a new player that releases itself when done.
	 * It is called from the task's background step, and failures are only logged.
	 */
	public void playValvula() {
		try {
			final MediaPlayer mp;
			Random randomGenerator = new Random();
			int numSonido = randomGenerator.nextInt(2);
			int recursoSonido = 0;
			switch (numSonido) {
			case 0:
				recursoSonido = R.raw.t1;
				break;
			case 1:
				recursoSonido = R.raw.t2;
				break;
			}
			mp = MediaPlayer.create(this, recursoSonido);
			mp.setOnCompletionListener(new OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			mp.start();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Plays one of six backfire sounds with probability 1/chance, since nextInt(chance) returns 0
	 * once in chance draws: chance 1 always fires and chance 8 fires one time in eight. With the
	 * 'flash' preference and a usable camera, the flash turns on and straight off first. A chance
	 * of zero or less makes nextInt throw, and the catch logs it.
	 */
	public void petardear(Integer chance) {
		try {
			final MediaPlayer mp;
			Random randomGenerator = new Random();
			if (randomGenerator.nextInt(chance) == 0) {
				int numSonido = randomGenerator.nextInt(6);
				int recursoSonido = 0;
				switch (numSonido) {
				case 0:
					recursoSonido = R.raw.pet1;
					break;
				case 1:
					recursoSonido = R.raw.pet2;
					break;
				case 2:
					recursoSonido = R.raw.pet3;
					break;
				case 3:
					recursoSonido = R.raw.pet4;
					break;
				case 4:
					recursoSonido = R.raw.pet5;
					break;
				case 5:
					recursoSonido = R.raw.pet6;
					break;
				}
				if (tieneCamara && pref.getBoolean("flash", false) == true) {
					flashLightOn();
					flashLightOff();

				}
				mp = MediaPlayer.create(this, recursoSonido);
				mp.setOnCompletionListener(new OnCompletionListener() {
					
					@Override
					public void onCompletion(MediaPlayer mp) {
						mp.release();
					}
				});
				mp.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Works like petardear but uses only the first two backfire sounds; only profile 3 calls it.
	 */
	public void petardearF1(Integer chance) {
		try {
			final MediaPlayer mp;
			Random randomGenerator = new Random();
			if (randomGenerator.nextInt(chance) == 0) {
				// Chooses between pet1 and pet2.
				int numSonido = randomGenerator.nextInt(2);
				int recursoSonido = 0;
				switch (numSonido) {
				case 0:
					recursoSonido = R.raw.pet1;
					break;
				case 1:
					recursoSonido = R.raw.pet2;
					break;
				}
				if (tieneCamara && pref.getBoolean("flash", false) == true) {
					flashLightOn();
					flashLightOff();

				}
				mp = MediaPlayer.create(this, recursoSonido);
				mp.setOnCompletionListener(new OnCompletionListener() {
					
					@Override
					public void onCompletion(MediaPlayer mp) {
						mp.release();
					}
				});
				mp.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}
	
	@Override
	public void onBackPressed() {
		
		// super.onBackPressed finishes the activity. The camera is then released and the static
		// reference cleared before System.exit ends the whole process, so onDestroy may never run.
		super.onBackPressed();
		if(cam != null){
			cam.stopPreview();
		    cam.release();
		    cam = null;
			}	
		  System.exit(0);	
		}
	
	@Override
	protected void onStart() {
		super.onStart();
	
		RateThisApp.onStart(this);
		// If the criteria is satisfied, "Rate this app" dialog will be shown
		RateThisApp.showRateDialogIfNeeded(this);
		
	}
	
	@Override
	public void onDestroy(){
		
		// Releases the camera when the activity is destroyed by any other path. The null check
		// covers the case where onBackPressed has already cleared it.
		if(cam != null){
			cam.stopPreview();
		    cam.release();
		    cam = null;
			}	
		  		
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

}
