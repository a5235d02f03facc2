/*
 * Drives the detail screen through its timers and broadcasts. select puts a device into the shared
 * scanner, openDetail builds the activity, and StartApp.pass lets the one-second refresh and the
 * pulse run on real time while the main looper is idled. The headset tests install an A2DP proxy
 * whose ShadowA2dp connected list decides which paired device counts as connected, then steer the
 * fragment with play clicks and connection broadcasts. Pro is switched on through the kPro
 * preference once the screen exists.
 */
package com.hf.findlostdevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.widget.Button;

import app.finder.DeviceDetailFragment;
import app.finder.TrackedDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Collections;
import java.util.Date;

/**
 * ShadowA2dp stands in for BluetoothA2dp throughout, and its connected list is what the headset
 * tests edit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowA2dp.class)
public class DeviceDetailTest extends AppTest {
   private ActivityController<DeviceDetailActivity> controller;
   private DeviceDetailActivity screen;

   private DeviceDetailActivity openDetail() {
      controller = open(DeviceDetailActivity.class, null);
      screen = controller.get();
      // Runs the main-looper tasks left over from opening before a test inspects the screen.
      idle();
      return screen;
   }

   private String label(int id) {
      return StartApp.text(screen.getWindow().getDecorView(), id);
   }

   private DeviceDetailFragment fragment() {
      return (DeviceDetailFragment) screen.getSupportFragmentManager().findFragmentById(R.id.device_detail_container);
   }

   @Test
   public void aSelectedDeviceShowsItsNameAndFollowsItsSignalEverySecond() throws Exception {
      TrackedDevice device = select("AA:BB:CC:00:00:01", "Apple AirPods");
      openDetail();
      assertEquals("Apple AirPods", screen.getTitle());
      // 1200 ms covers at least one tick of the one-second refresh.
      StartApp.pass(1200);
      assertEquals(app.getString(R.string.distanceScoreExplanation), label(R.id.directionLabel));
      assertEquals("80%", label(R.id.rssiLabel));
      // The distance view's scale follows the signal percentage: 80% gives 0.8.
      assertEquals(0.8f, screen.findViewById(R.id.distanceView).getScaleX(), 0.01f);
      float pulse = screen.findViewById(R.id.pulseView).getScaleX();
      assertTrue(pulse > 0.05f);
      // The pulse grows and fades together, so alpha stays 1 minus scale at any moment.
      assertEquals(1f - pulse, screen.findViewById(R.id.pulseView).getAlpha(), 0.01f);

      // addSignal also sets signalPercent, so the next tick shows 40% and a scale of 0.4.
      device.addSignal(40);
      StartApp.pass(1200);
      assertEquals("40%", label(R.id.rssiLabel));
      assertEquals(0.4f, screen.findViewById(R.id.distanceView).getScaleX(), 0.01f);
      // By now exactly one dialog has appeared, titled AirPods rather than the full name Apple
      // AirPods.
      AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
      assertEquals("AirPods", shadowOf(alert).getTitle());
      assertEquals(1, ShadowDialog.getShownDialogs().size());
   }

   @Test
   public void withoutSignalTheLabelGivesTheStatusAndAfterALongerWhenItWasLastSeen() throws Exception {
      TrackedDevice device = select("AA:BB:CC:00:00:01", "Tile");
      // Ten seconds since lastSeen is past SIGNAL_TIMEOUT_MS (5 s) but within STALE_MS (30 s), so
      // after the wait the label reads between 10 and 19 seconds ago.
      device.lastSeen = new Date(System.currentTimeMillis() - 10_000);
      openDetail();
      StartApp.pass(1200);
      assertTrue(label(R.id.directionLabel).matches("1\\d seconds ago"));

      // Sixty seconds is past STALE_MS: the signal reads 0%, the label switches to the lastSeen
      // text with the relative time, and no dialog appears.
      device.lastSeen = new Date(System.currentTimeMillis() - 60_000);
      StartApp.pass(1200);
      assertEquals(app.getString(R.string.lastSeen, "1 minute ago"), label(R.id.directionLabel));
      assertEquals("0%", label(R.id.rssiLabel));
      assertTrue(ShadowDialog.getShownDialogs().isEmpty());
   }

   @Test
   public void withNoDeviceSelectedOnlyTheNoDeviceLabelShows() {
      // No select call, so the scanner's selected address is null, as teardown left it.
      openDetail();
      assertTrue(screen.findViewById(R.id.noDeviceSelectedLabel).isShown());
      assertFalse(screen.findViewById(R.id.combinationView).isShown());
   }

   /** A Pro user's detail of a paired headset; the proxy reports no headset connected yet. */
   private ShadowA2dp headsetDetail(AudioManager audio) {
      BluetoothAdapter adapter = StartApp.adapter(app);
      BluetoothDevice headset = adapter.getRemoteDevice("00:11:22:33:44:55");
      shadowOf(headset).setName("Jabra Elite");
      scanner.setAdapter(adapter);
      scanner.setPairedAudioDevices(Collections.singletonList(headset));
      select("AA:BB:CC:00:00:01", "Jabra Elite");
      // BluetoothA2dp has no public constructor, so reflection builds the proxy the shadow adapter
      // hands out for A2DP.
      BluetoothA2dp proxy = ReflectionHelpers.callConstructor(BluetoothA2dp.class,
            ClassParameter.from(Context.class, app), ClassParameter.from(BluetoothAdapter.class, adapter));
      shadowOf(adapter).setProfileProxy(BluetoothProfile.A2DP, proxy);
      audio.setStreamVolume(AudioManager.STREAM_MUSIC, 6, 0);
      openDetail().getPreferences(Context.MODE_PRIVATE).edit().putBoolean("kPro", true).commit();
      ShadowA2dp a2dp = Shadow.extract(proxy);
      a2dp.connected.add(headset);
      return a2dp;
   }

   private void headsetState(int state) {
      // Only the state extra is sent, no device; idle delivers it to the registered receivers.
      app.sendBroadcast(new Intent(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED).putExtra(BluetoothProfile.EXTRA_STATE, state));
      idle();
   }

   @Test
   public void aProUserPlaysTheLoopingPingOnTheConnectedHeadsetAtFullVolumeUntilItDisconnects() {
      AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
      ShadowA2dp a2dp = headsetDetail(audio);
      Button play = screen.findViewById(R.id.playSoundButton);
      assertTrue(play.isShown());

      // With nothing connected the click waits for a connection: the button disables and the
      // spinner shows, as PlaySoundStartTask sets them.
      a2dp.connected.clear();
      play.performClick();
      assertFalse(play.isEnabled());
      assertTrue(screen.findViewById(R.id.playSoundActivityIndicator).isShown());

      // Listing the paired headset and broadcasting the connection starts the looping ping and
      // raises music volume from 6 to 15.
      a2dp.connected.add(scanner.getPairedAudioDevices().get(0));
      headsetState(BluetoothProfile.STATE_CONNECTED);
      assertTrue(fragment().getMediaPlayer().isPlaying());
      assertTrue(fragment().getMediaPlayer().isLooping());
      assertEquals(15, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
      assertEquals(app.getString(R.string.stopPlaying), play.getText());
      assertFalse(screen.findViewById(R.id.playSoundActivityIndicator).isShown());

      // Disconnecting stops the ping and restores the earlier volume of 6.
      headsetState(BluetoothProfile.STATE_DISCONNECTED);
      assertFalse(fragment().getMediaPlayer().isPlaying());
      assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
      assertEquals(app.getString(R.string.playSound), play.getText());

      // The proxy still lists the headset, so play starts at once, and the next click stops it and
      // restores 6.
      play.performClick();
      assertTrue(fragment().getMediaPlayer().isPlaying());
      play.performClick();
      idle();
      assertFalse(fragment().getMediaPlayer().isPlaying());
      assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

      // Closing the screen while playing also puts the volume back to 6.
      play.performClick();
      assertEquals(15, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
      controller.pause().stop().destroy();
      assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
   }

   @Test
   public void withoutTheHeadsetProfilePlayResetsTheButtonAndLeavesTheVolume() {
      AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
      headsetDetail(audio);
      // With the A2DP proxy gone, play gives up: the button is enabled again and the volume stays
      // at 6.
      fragment().getProfileListener().onServiceDisconnected(BluetoothProfile.A2DP);
      Button play = screen.findViewById(R.id.playSoundButton);
      play.performClick();
      idle();
      assertTrue(play.isEnabled());
      assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
   }

   @Test
   public void foundStopsTheSoundAndAsksForAReview() {
      headsetDetail((AudioManager) app.getSystemService(Context.AUDIO_SERVICE));
      // The headset is already listed as connected, so this click starts the ping at once.
      screen.findViewById(R.id.playSoundButton).performClick();
      assertTrue(fragment().getMediaPlayer().isPlaying());
      screen.findViewById(R.id.foundButton).performClick();
      idle();
      assertFalse(fragment().getMediaPlayer().isPlaying());
      // Found stops the ping and shows the review prompt that ReviewPromptTask builds.
      assertEquals(app.getString(R.string.reviewTitle), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
   }
}
