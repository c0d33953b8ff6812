package com.calravel.pma.feature.player.view

import io.reactivex.rxjava3.functions.Consumer
import java.util.concurrent.atomic.AtomicInteger

// Advances the buffer progress indicator by one step on each tick
internal class AnimationProcessConsumer(
    private val counter: AtomicInteger,
    private val step: Int,
    private val count: Int,
    private val fragment: PlayerControlFragment
) : Consumer<Long> {
    /**
     * The tick value is ignored; only the shared counter drives progress.
     */
    override fun accept(tick: Long) {
        // getAndAdd yields the pre-step value, so with step 5 and count 100 ticks show 0, 0.05,
        // 0.10.
        val progress = counter.getAndAdd(step) / count.toFloat()
        fragment.expanded.holoCircularBufferProgress.progress = progress
    }
}
