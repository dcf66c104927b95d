/*
 * Wraps one AtomicBoolean mute flag, seeded from the constructor argument. isMuted returns that
 * same object rather than a value, so callers read and set the flag in place, across threads.
 */
package com.zendevia.player.common;

import java.util.concurrent.atomic.AtomicBoolean;

public final class MuteCache {
   private final AtomicBoolean isMuted;

   public MuteCache(boolean defaultValue) {
      this.isMuted = new AtomicBoolean(defaultValue);
   }

   public final AtomicBoolean isMuted() {
      return this.isMuted;
   }
}
