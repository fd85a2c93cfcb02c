/*
 * Runs the fingerprint setup screen for the lock. On create and on each resume it generates an AES
 * key in the Android keystore that needs user authentication, initialises a cipher with it and
 * hands the wrapped CryptoObject to a FingerprintHandler to listen for a finger. The handler
 * reports back through onAuthenticated or onError. A success plays a progress animation, and only
 * when that animation ends does the Continue button accept the setup. Continue then either returns
 * RESULT_OK when changing the lock, or saves the fingerprint lock settings and opens
 * AppMainActivity. onPause stops listening.
 */
package com.quanonex.pglocker;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quanonex.pglocker.app_objects.Globals;
import com.quanonex.pglocker.app_objects.PreferenceData;
import com.quanonex.pglocker.app_utilities.Utility;
import com.quanonex.pglocker.databases.DatabaseFunctions;
import com.quanonex.pglocker.fingerprint.FingerprintHandler;
import com.quanonex.pglocker.fingerprint.FingerprintUtils;
import com.quanonex.pglocker.view.CircleProgressView;
import com.quanonex.pglocker.view.ProgressAnimationListener;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

/**
 * Implements FingerprintHandler.Callback, and this activity is passed into each handler built in
 * fingerPrintSetup, so scan results come back as onAuthenticated or onError.
 */
@TargetApi(Build.VERSION_CODES.M)
public class FingerprintSetupActivity extends AppCompatActivity implements FingerprintHandler.Callback {

    /**
     * Holds the most recently created instance until it is destroyed. onCreate sets it and
     * getInstance returns it.
     */
    public static FingerprintSetupActivity fingerprintSetupActivity;
    /**
     * Replaced by a new handler on each fingerPrintSetup call that gets past cipherInit. It stays
     * null if the cipher never initialises, which is why onPause checks it.
     */
    FingerprintHandler helper;
    private ActionBar mActionBar;
    private TextView mTextViewPercentage, mTextViewTitle;
    private Button mButtonContinue;
    private ImageView mImageViewFingerPrint;
    private CircleProgressView mCircleProgressView;

    private String packageName;
    /**
     * Gates the Continue button. Only the end of the success animation sets it true, and any
     * onError sets it back to false, even after an earlier success.
     */
    private boolean isSuccessfullyDone = false;
    private static final String tag="FingerprintSetupActivity";

    /**
     * This is static, so its value carries over to later instances in the same process. onCreate
     * sets it from each instance's intent.
     */
    public static boolean isChangeLock = false;

    /**
     * Assigned by generateKey and read by cipherInit, so generateKey must run first in
     * fingerPrintSetup.
     */
    private KeyStore keyStore;

    private FingerprintManager fingerprintManager;
    private KeyGenerator keyGenerator;
    private Cipher cipher;
    private FingerprintManager.CryptoObject cryptoObject;
    // Constants
    private static final String KEY_NAME = "example_key";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; requesting one afterwards
        // throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Utility.setLanguage(this);
        setContentView(R.layout.activity_fingerprint_setup);
        fingerprintSetupActivity = this;
        isChangeLock = getIntent().hasExtra("ChangeLock");
        setActionBar();
        // initGlobals must run before fingerPrintSetup, because the handler is given
        // mImageViewFingerPrint and mTextViewTitle and would otherwise receive null views.
        getIntentValue();
        initGlobals();
        fingerPrintSetup();
    }

    @SuppressLint("NewApi")
    public void setActionBar() {
        try {
            // getSupportActionBar can return null when the theme has no action bar; the catch
            // below absorbs the resulting exception so the screen still opens.
            mActionBar = getSupportActionBar();
            mActionBar.setTitle(getString(R.string.fingerprint));
            mActionBar.setDisplayShowTitleEnabled(true);
            mActionBar.setDisplayUseLogoEnabled(true);
            mActionBar.setHomeButtonEnabled(true);
            mActionBar.setDisplayHomeAsUpEnabled(true);
            mActionBar.setDisplayShowHomeEnabled(true);
        } catch (Exception e) {
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void fingerPrintSetup() {
        fingerprintManager = (FingerprintManager) getSystemService(Activity.FINGERPRINT_SERVICE);
        generateKey();
        // If the cipher cannot be initialised, nothing listens for a finger, isSuccessfullyDone
        // stays false, and Continue only shows the setup message.
        if (cipherInit()) {
            cryptoObject = new
                    FingerprintManager.CryptoObject(cipher);
            helper = new FingerprintHandler(this, FingerprintSetupActivity.this, mImageViewFingerPrint, mTextViewTitle, 1);
            helper.startAuth(fingerprintManager, cryptoObject);
        }
    }

    private void initGlobals() {
        mTextViewPercentage = findViewById(R.id.text_percentage);
        mTextViewTitle = findViewById(R.id.text_title);
        mButtonContinue = findViewById(R.id.button_continue);
        mImageViewFingerPrint = findViewById(R.id.image_fingerprint);
        mCircleProgressView = findViewById(R.id.progressBar_setup);
        mButtonContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order: the scan succeeded, fingerprint hardware is available,
                // and a fingerprint is enrolled. Each failed check shows its own toast and keeps
                // the screen open.
                if (isSuccessfullyDone) {
                    if(FingerprintUtils.isFingerPrintAvailable(FingerprintSetupActivity.this)){
                        if(FingerprintUtils.hasFingerprintEnrolled(FingerprintSetupActivity.this)){
                            // When changing the lock, only the result is reported and the caller
                            // acts on it. A fresh setup instead stores fingerprint as the lock for
                            // this app's own package, saves it as the default lock in the
                            // database, resets LastTime to 0 and opens the main screen.
                            if(isChangeLock){
                                setResult(RESULT_OK);
                            }else {
                                PreferenceData.setStringPrefs("locker", FingerprintSetupActivity.this, "FingerprintPassword");
                                PreferenceData.setStringPrefs("LastPackage", FingerprintSetupActivity.this, Globals.MY_APP_PACKAGE_NAME);
                                PreferenceData.setIntPref("Type", FingerprintSetupActivity.this, 2);
                                PreferenceData.setStringPrefs("Attempts", FingerprintSetupActivity.this, "3");
                                DatabaseFunctions.saveDefaultLock("AppLocker", Globals.MY_APP_PACKAGE_NAME, 1);
                                PreferenceData.setLongPref("LastTime", FingerprintSetupActivity.this, 0L);
                                startActivity(new Intent(FingerprintSetupActivity.this, AppMainActivity.class));
                            }
                            // Finishes in both branches, so this screen does not remain on the
                            // back stack.
                            finish();
                        }else{
                            Toast.makeText(FingerprintSetupActivity.this, getString(R.string.fingerprint_enroll_from_settings), Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        Toast.makeText(FingerprintSetupActivity.this, getString(R.string.fingerprint_not_support), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(FingerprintSetupActivity.this, getString(R.string.fingerprint_setup_msg), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Returns null once the instance has been destroyed, because onDestroy clears the field.
     */
    public static FingerprintSetupActivity getInstance() {
        return fingerprintSetupActivity;
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // On losing focus, for example when the notification shade or a system dialog opens,
        // broadcasts ACTION_CLOSE_SYSTEM_DIALOGS to dismiss system dialogs.
        if (!hasFocus) {
            Intent closeSystemDialogs = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            sendBroadcast(closeSystemDialogs);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen without setting a result. Other keys return false without calling
        // super, so they count as unhandled here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return false;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void getIntentValue() {
        Intent intent = getIntent();
        // Acts only when a protected package name was passed. For any package other than this
        // app's own, it finishes any live AppMainActivity and LaunchScreenActivity.
        if (intent.hasExtra(Globals.PROTECTED_PACKAGE_NAME)) {
            packageName = intent.getStringExtra(Globals.PROTECTED_PACKAGE_NAME);
            if (!packageName.equals(Globals.MY_APP_PACKAGE_NAME)) {
                AppMainActivity appMainActivity = AppMainActivity.getInstance();
                if(appMainActivity != null){
                    appMainActivity.finish();
                }
                LaunchScreenActivity launchScreenActivity = LaunchScreenActivity.getInstance();
                if(launchScreenActivity != null){
                    launchScreenActivity.finish();
                }
            }
        }
    }

    /**
     * Generate Key *
     */
    protected void generateKey() {
        try {

            keyStore = KeyStore.getInstance("AndroidKeyStore");

        } catch (Exception e) {
        }

        try {

            // Keys from this generator are created and kept inside the AndroidKeyStore provider.
            keyGenerator = KeyGenerator.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");

        } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
        }

        try {

            // The block mode and padding must match the transformation in cipherInit, or
            // cipher.init rejects the key. Because user authentication is required, the key is
            // usable only through the CryptoObject passed to FingerprintManager.
            keyGenerator.init(new KeyGenParameterSpec.Builder(KEY_NAME,
                    KeyProperties.PURPOSE_ENCRYPT |
                            KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(
                            KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build());

            keyGenerator.generateKey();

            // Loading with null initialises the Android keystore for reading; cipherInit loads it
            // again before fetching the key.
            keyStore.load(null);

        } catch (Exception e) {
        }


    }

    /**
     * Listening restarts each time the screen comes back, pairing with stopAuth in onPause.
     */
    protected void onResume() {
        super.onResume();
        fingerPrintSetup();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Listening stops while the screen is away; onResume starts it again.
        if (helper != null) {
            helper.stopAuth();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the field only when it still points at this instance, so a newer instance set by
        // its own onCreate is kept.
        if (fingerprintSetupActivity == this) {
            fingerprintSetupActivity = null;
        }
        super.onDestroy();
    }

    /**
     * Cipher init *
     */
    @TargetApi(Build.VERSION_CODES.M)
    public boolean cipherInit() {
        try {
            // Builds the transformation AES/CBC/PKCS7Padding from the same constants that
            // generateKey uses.
            cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/"
                    + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        } catch (NoSuchAlgorithmException |
                NoSuchPaddingException e) {
        }

        try {

            keyStore.load(null);

            // Keystore entries take no password. If the alias is missing, getKey returns null and
            // cipher.init then fails, which yields false.
            SecretKey key = (SecretKey) keyStore.getKey(KEY_NAME,
                    null);

            cipher.init(Cipher.ENCRYPT_MODE, key);

            return true;

        } catch (KeyPermanentlyInvalidatedException e) {

            return false;

        } catch (KeyStoreException | CertificateException
                | UnrecoverableKeyException | IOException
                | NoSuchAlgorithmException | InvalidKeyException e) {

            return false;
        }
         catch (Exception e) {

            return false;
        }
    }

    @Override
    public void onAuthenticated() {
        mCircleProgressView.setTextEnabled(false);
        mCircleProgressView.setInterpolator(new AccelerateDecelerateInterpolator());
        // Animates the ring up to 100, and the listener below mirrors each value in the percentage
        // text.
        mCircleProgressView.setProgressWithAnimation(100, 1000);
        mCircleProgressView.addAnimationListener(new ProgressAnimationListener() {
            @Override
            public void onValueChanged(float input) {
                mTextViewPercentage.setText(Utility.round(input, 0) + " %");
            }

            @Override
            public void onAnimationEnd() {
                // Setup only counts as done once the animation ends, not at the moment of
                // authentication.
                isSuccessfullyDone = true;
                mTextViewTitle.setText(getString(R.string.fingerprint_added));
                mCircleProgressView.setVisibility(View.INVISIBLE);
                mTextViewPercentage.setVisibility(View.INVISIBLE);
                mImageViewFingerPrint.setImageDrawable(getResources().getDrawable(R.drawable.fingerprint_icon_press));
            }
        });
    }

    @Override
    public void onError(int msgId) {
        isSuccessfullyDone = false;
        mTextViewTitle.setText(getString(R.string.fingerprint_not_recognized));
    }
}
