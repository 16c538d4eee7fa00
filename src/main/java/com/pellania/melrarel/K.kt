package com.pellania.melrarel

/** Names shared by the render launcher and the screens that look for a running render. */
object K {
    /** Tag of the render work (VideoRendererWorker); MainFragment restarts it under the same name. */
    const val VIDEO_RENDERER_WORKER = "videoRenderedWorker"
}
