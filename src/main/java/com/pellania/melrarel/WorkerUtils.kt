package com.pellania.melrarel

/** MainFragment's name for RenderWorkUtils. */
typealias WorkerUtils = RenderWorkUtils

/** VideoRendererWorker's name for RenderWorkUtils (the chunk folder). */
typealias ChunkStorage = RenderWorkUtils
