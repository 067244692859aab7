/**
 * The area sounds of the locs round the player (SceneEffect's emitters), every game cycle. An emitter
 * within its range on the player's plane plays its sound over and over and, after a random wait of
 * clipStart to clipEnd cycles, one of its random sounds; the nearer, the louder (up to the area
 * sound volume). Out of range they stop.
 */
public class WorldUpdater {

   /**
    * Runs over every emitter in SceneEffect.spriteList on each call.
    */
   static void update(short guard) {
      int plane = MarkupUtil.plane * -991355777;
      int x = GameState.localPlayer.screenX * 807193677;
      int y = GameState.localPlayer.screenY * -250654589;
      for(SceneEffect effect = (SceneEffect)SceneEffect.spriteList.first(); effect != null; effect = (SceneEffect)SceneEffect.spriteList.next()) {
         int minX = effect.sourceX * 402989727;
         int minY = effect.startY * -16321665;
         // The distance to the emitter's box, per axis: zero inside it, otherwise the gap to the
         // nearer edge; with player x 1000 and a box from 1200 to 1400, distanceX is 200.
         int distanceX = x < minX ? minX - x : Math.max(0, x - effect.screenX * 1863814513);
         int distanceY = y < minY ? minY - y : Math.max(0, y - effect.screenY * 1778813083);
         int range = effect.originX * 1736957273;
         int distance = distanceX + distanceY;
         int volume = 0;
         if(effect.startX * 567721371 == plane && distance < range) {
            // Falls off linearly: range 1000, distance 250 and an area volume of 127 give 750 *
            // 127 / 1000 = 95, with integer division.
            volume = (range - distance) * (client.areaSoundVolume * 1914097515) / range;
         }

         // Off the plane, out of range or with area volume 0, both voices are stopped and dropped,
         // so coming back in range starts them afresh.
         if(volume <= 0) {
            if(effect.model != null) {
               LocDefinition.sharedStore.stopListener(effect.model);
               effect.model = null;
            }

            if(effect.attachedModel != null) {
               LocDefinition.sharedStore.stopListener(effect.attachedModel);
               effect.attachedModel = null;
            }

            continue;
         }

         // The looping sound starts once and afterwards only has its volume set; while play
         // returns null, it is tried again next cycle.
         if(effect.model != null) {
            effect.model.setVolume(volume);
         } else if(effect.frameId * 2011675079 >= 0) {
            effect.model = play(effect.frameId * 2011675079, volume, -1);
         }

         // A voice whose prev link is null is treated as finished, which lets the next random
         // sound be scheduled.
         if(effect.attachedModel != null && effect.attachedModel.prev == null) {
            effect.attachedModel = null;
         }

         if(effect.clipData != null && effect.attachedModel == null) {
            effect.currentDelay -= 1357860645;
            // When the countdown reaches zero, a random entry of clipData plays once and a new
            // wait is drawn, even if play returned null.
            if(effect.currentDelay * -47958867 <= 0) {
               effect.attachedModel = play(effect.clipData[(int)(Math.random() * (double)effect.clipData.length)], volume, 0);
               // With clipStart 100, clipEnd 300 and a random 0.5, the wait is 100 + 100 = 200
               // cycles.
               int wait = effect.clipStart * 1742345237 + (int)(Math.random() * (double)(effect.clipEnd * -1942891827 - effect.clipStart * 1742345237));
               effect.currentDelay = wait * 1357860645;
            }
         }
      }

   }

   // A sound effect playing at volume, repeated repeats more times (-1: without end); null while it loads.
   static SampleVoice play(int id, int volume, int repeats) {
      // Null while the sound effect's data is still loading; callers keep their field null and try
      // again on a later cycle.
      SoundEffect effect = SoundEffect.loadTrack(SceneSettings.modelSource, id, 0);
      if(effect == null) {
         return null;
      }

      // Resampled with client.resampler and scaled to volume; only a voice that was created is
      // registered with the effect mixer (sharedStore, channel 1 in startAudio).
      SampleVoice voice = SampleVoice.createScaled(effect.createSampleCopy().resample(client.resampler), 100, volume);
      if(voice != null) {
         voice.setRepeatCount(repeats);
         LocDefinition.sharedStore.addListener(voice);
      }

      return voice;
   }
}
