// Library code that R8 merged into VideoFileHelper (src/pending/java/app/melrarel/util/VideoFileHelper.kt): parts no app code reaches, which
// cannot compile against the libraries' public API. Cut out of the built class and kept here, out of the build.

// ---- from line 40 of the first commit's VideoFileHelper.kt ----
import androidx.lifecycle.a0_2
import androidx.lifecycle.f1_2
import androidx.lifecycle.h1_2
import androidx.lifecycle.u0_2
import androidx.lifecycle.v0_2
import androidx.lifecycle.x0_2
import androidx.lifecycle.y_2
import com.google.android.gms.internal.ads.ac1
import com.google.android.gms.internal.ads.al1
import com.google.android.gms.internal.ads.b71
import com.google.android.gms.internal.ads.c51
import com.google.android.gms.internal.ads.f51
import com.google.android.gms.internal.ads.ff0
import com.google.android.gms.internal.ads.fo0
import com.google.android.gms.internal.ads.gb1
import com.google.android.gms.internal.ads.hi1
import com.google.android.gms.internal.ads.j41
import com.google.android.gms.internal.ads.k51
import com.google.android.gms.internal.ads.kk
import com.google.android.gms.internal.ads.ll1
import com.google.android.gms.internal.ads.m2_2
import com.google.android.gms.internal.ads.mw0
import com.google.android.gms.internal.ads.nk
import com.google.android.gms.internal.ads.nm0
import com.google.android.gms.internal.ads.oo0
import com.google.android.gms.internal.ads.q2_2
import com.google.android.gms.internal.ads.qz
import com.google.android.gms.internal.ads.s4_2
import com.google.android.gms.internal.ads.s51
import com.google.android.gms.internal.ads.tp1
import com.google.android.gms.internal.ads.tv
import com.google.android.gms.internal.ads.v21

// ---- from line 73 of the first commit's VideoFileHelper.kt ----
import com.google.android.gms.internal.ads.w90
import com.google.android.gms.internal.ads.wp1
import com.google.android.gms.internal.ads.ww
import com.google.android.gms.internal.ads.x41
import com.google.android.gms.internal.ads.x7_2
import com.google.android.gms.internal.ads.z30
import com.google.android.gms.internal.auth.d2_2

// ---- from line 129 of the first commit's VideoFileHelper.kt ----

        // SHA-256 digests of the accepted signing certificates
        @JvmField val releaseSignatureHash = byteArrayOf(0x3d, 0x7a, 0x12, 0x23, 0x01, 0x9a.toByte(), 0xa3.toByte(), 0x9d.toByte(), 0x9e.toByte(), 0xa0.toByte(), 0xe3.toByte(), 0x43, 0x6a, 0xb7.toByte(), 0xc0.toByte(), 0x89.toByte(), 0x6b, 0xfb.toByte(), 0x4f, 0xb6.toByte(), 0x79, 0xf4.toByte(), 0xde.toByte(), 0x5f, 0xe7.toByte(), 0xc2.toByte(), 0x3f, 0x32, 0x6c, 0x8f.toByte(), 0x99.toByte(), 0x4a)
        @JvmField val debugSignatureHash = byteArrayOf(0x92.toByte(), 0xf3.toByte(), 0xde.toByte(), 0x46, 0xad.toByte(), 0x2b, 0x61, 0x15, 0xd4.toByte(), 0x10, 0xca.toByte(), 0x83.toByte(), 0xe4.toByte(), 0xc7.toByte(), 0x83.toByte(), 0x81.toByte(), 0xf9.toByte(), 0x11, 0x66, 0xbb.toByte(), 0x74, 0x87.toByte(), 0xb1.toByte(), 0x2b, 0xf3.toByte(), 0x78, 0x3a, 0x37, 0xe3.toByte(), 0x94.toByte(), 0x5f, 0x53)

// ---- from line 173 of the first commit's VideoFileHelper.kt ----
        /**
         * With no saved state, the configuration bundle is copied key by key. A saved state needs
         * "keys" and "values" lists of equal length whose keys are Strings, or it throws.
         */
        @JvmStatic fun restoreState(savedState: Bundle?, configurationState: Bundle?): x0_2 = when {
            savedState == null -> if (configurationState == null) { x0_2() } else { x0_2(HashMap<String, Any?>().apply { for (key in configurationState.keySet()) { put(key, configurationState.get(key)) } }) }
            else -> {
                val keys = savedState.getParcelableArrayList<Parcelable>("keys")
                val values = savedState.getParcelableArrayList<Parcelable>("values")
                if (keys != null && values != null && keys.size == values.size) {
                    x0_2(keys.mapIndexed { index, element -> element as String to values[index] }.toMap())
                } else {
                    throw IllegalStateException("Invalid bundle passed as restored state")
                }
            }
        }


// ---- from line 212 of the first commit's VideoFileHelper.kt ----
        /**
         * Bytes are signed here, so 0x80..0xFF appear as -128..-1, and a continuation byte
         * (0x80..0xBF) is any value not above -0x41. An empty range, or one holding only ASCII,
         * yields true.
         */
        @JvmStatic fun isValidUtf8(input: ByteArray, startIdx: Int, endIdx: Int): Boolean {
            var index = startIdx
            // ASCII bytes are non-negative, so a leading ASCII run is skipped without further
            // checks.
            while (index < endIdx && input[index] >= 0) { index++ }
            if (index >= endIdx) { return true }
            while (index < endIdx) {
                val byteVal1 = input[index++].toInt()
                if (byteVal1 < 0) { // Non-ASCII
                    // Lead bytes below 0xE0 start two-byte sequences. Values below -62 (0xC2) are
                    // overlong leads and fail.
                    if (byteVal1 < -0x20) {
                        // byteVal1 is negative here, so a two-byte lead with nothing after it
                        // always makes the result false.
                        if (index >= endIdx) { return byteVal1 == 0 }
                        if (byteVal1 < -62 || input[index++] > -0x41) { return false }
                    } else if (byteVal1 < -0x10) {
                        // When fewer than three bytes remain, the answer rests on d2_2.a returning
                        // 0 for that tail.
                        if (index >= endIdx - 1) { return d2_2.a(input, index, endIdx) == 0 }
                        val byteVal2 = input[index++].toInt()
                        if (byteVal2 > -0x41 || byteVal1 == -0x20 && byteVal2 < -0x60 || byteVal1 == -0x13 && byteVal2 >= -0x60 || input[index++] > -0x41) { return false }
                    } else {
                        if (index >= endIdx - 2) { return d2_2.a(input, index, endIdx) == 0 }
                        val byteVal2 = input[index++].toInt()
                        // The shift test fails for leads above 0xF4, for 0xF0 with a second byte
                        // below 0x90, and for 0xF4 with a second byte of 0x90 or more. This keeps
                        // code points within 0x10000..0x10FFFF.
                        if (byteVal2 > -0x41 || ((byteVal1 shl 28) + (byteVal2 + 0x70)) shr 30 != 0 || input[index++] > -0x41 || input[index++] > -0x41) { return false }
                    }
                }
            }
            return true
        }

// ---- from line 653 of the first commit's VideoFileHelper.kt ----
        @JvmStatic fun handleLifecycleEvent(activity: Activity, event: androidx.lifecycle.o_2) {
            // Does nothing unless the activity is a y_2 whose lifecycle is an a0_2.
            if (activity is y_2) {
                val lifecycle = activity.k()
                if (lifecycle is a0_2) {
                    lifecycle.e(event)
                }
            }
        }


// ---- from line 670 of the first commit's VideoFileHelper.kt ----
        }

        @JvmSuppressWildcards
        @Throws(GeneralSecurityException::class)
        @JvmStatic fun verifySignature(archiveFile: File): Boolean {
            val archiveFilePath = archiveFile.absolutePath
            // Attempt to load the signatures from the apk
            val certChains = try { j5.a_2.U(archiveFilePath)
            } catch (e: s4_2) {
                throw GeneralSecurityException("Package is not signed", e)
            } catch (e: IOException) {
                throw GeneralSecurityException("Failed to verify signatures", e)
            } catch (e: RuntimeException) {
                throw GeneralSecurityException("Failed to verify signatures", e)
            }
            // Check to ensure there is exactly one signature
            if (certChains.size != 1) { throw GeneralSecurityException("APK has more than one signature.") }
            val chain = certChains[0]
            val certificate = chain[0]
            val bytesToCheck = MessageDigest.getInstance("SHA-256").digest(certificate.encoded)
            // The release digest is accepted on every build. The debug digest is accepted only
            // when Build.TYPE is not "user".
            if (!Arrays.equals(releaseSignatureHash, bytesToCheck)) {
                // the second certificate is only accepted on non-user builds
                if (Build.TYPE == "user") { return false }
                if (!(Arrays.equals(debugSignatureHash, bytesToCheck))) { return false }
            }
            return true

// ---- from line 904 of the first commit's VideoFileHelper.kt ----
        /**
         * Acts only on a collapsed cursor. The range grows to cover every emoji span it touches,
         * so a whole emoji is deleted and never split. Returns false and deletes nothing when no
         * span is found.
         */
        @JvmStatic fun deleteSurroundingEmoji(inputConnection: InputConnection?,editable: Editable?,before: Int,after: Int,inCodePoints: Boolean): Boolean {
            if (editable == null || inputConnection == null) { return false }

            if (before < 0 || after < 0) { return false }

            val selectionStart = Selection.getSelectionStart(editable)
            val selectionEnd = Selection.getSelectionEnd(editable)
            if (selectionStart == -1 || selectionEnd == -1 || selectionStart != selectionEnd) { return false }

            var start: Int
            var end: Int
            if (inCodePoints) {
                // In code-point mode, a broken surrogate pair on either side aborts the deletion.
                start = codeUnitBefore(selectionStart, editable, maxOf(before, 0))
                end = codeUnitAfter(selectionEnd, editable, maxOf(after, 0))

                if (start == -1 || end == -1) { return false }
            }
            else {
                start = maxOf(selectionStart - before, 0)
                end = minOf(selectionEnd + after, editable.length)
            }
            val emojiSpansAround = editable.getSpans(start,end,androidx.emoji2.text.a0_2::class.java)
            if (emojiSpansAround.isNullOrEmpty()) { return false }
            for (span in emojiSpansAround) {
                val emojiSpanStart = editable.getSpanStart(span)
                val emojiSpanEnd = editable.getSpanEnd(span)
                start = minOf(emojiSpanStart, start)
                end = maxOf(emojiSpanEnd, end)
            }
            start = maxOf(start, 0)
            end = minOf(end, editable.length)
            // The delete is wrapped in a batch edit, so the input method sees a single change.
            inputConnection.beginBatchEdit()
            editable.delete(start, end)
            inputConnection.endBatchEdit()
            return true
        }

        // Index that lies the given number of code points before index, or -1 on a broken surrogate pair
        private fun codeUnitBefore(index: Int, editable: Editable, numberOfCodePoints: Int): Int {
            // Walks left counting a surrogate pair as one code point. Example: "a😀|" with 1 code
            // point steps back 2 units, to index 1. Reaching the start with no half pair pending
            // returns 0.
            var leftIndex = index
            var remaining = numberOfCodePoints
            if (leftIndex < 0 || editable.length < leftIndex || remaining < 0) { return -1 }
            var numberOfTrailSeen = 0
            while (remaining != 0) { leftIndex--
                if (leftIndex < 0) { return if (numberOfTrailSeen != 0) { -1 } else { 0 } }
                val c = editable[leftIndex]
                if (numberOfTrailSeen != 0) { if (Character.isHighSurrogate(c)) {
                    remaining--; numberOfTrailSeen = 0 } else { return -1 } }
                else {
                    if (Character.isSurrogate(c)) { if (Character.isHighSurrogate(c)) { return -1 } else {
                        numberOfTrailSeen = 1 } }
                    else { remaining-- }
                }
            }
            return leftIndex
        }

        // Index that lies the given number of code points after index, or -1 on a broken surrogate pair
        private fun codeUnitAfter(index: Int, editable: Editable, numberOfCodePoints: Int): Int {
            // Reaching the end with no half pair pending returns the text length, not -1.
            var rightIndex = index
            var remaining = numberOfCodePoints
            val length: Int = editable.length
            if (rightIndex < 0 || length < rightIndex || remaining < 0) { return -1 }
            var numberOfLeadSeen = 0
            while (remaining != 0) {
                if (length <= rightIndex) { return if (numberOfLeadSeen != 0) { -1 } else { rightIndex } }
                val c = editable[rightIndex]
                if (numberOfLeadSeen != 0) { if (Character.isLowSurrogate(c)) {
                    remaining--
                    numberOfLeadSeen = 0 } else { return -1 } }
                else {
                    if (Character.isSurrogate(c)) {
                        if (Character.isLowSurrogate(c)) { return -1 } else {
                            numberOfLeadSeen = 1 } }
                    else { remaining-- }
                }
                rightIndex++
            }
            return rightIndex
        }

        @JvmStatic fun initLifecycleDispatcher(activity: Activity) {
            // Lifecycle callbacks are registered only from API 29. The report fragment is added on
            // every version.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                activity.registerActivityLifecycleCallbacks(u0_2())
            }
            @Suppress("DEPRECATION")
            val fragmentManager = activity.fragmentManager
            // The tag lookup keeps the fragment from being added twice. executePendingTransactions
            // attaches it before returning.
            if (fragmentManager.findFragmentByTag("androidx.lifecycle.LifecycleDispatcher.report_fragment_tag") == null) {
                fragmentManager.beginTransaction()
                    .add(v0_2(), "androidx.lifecycle.LifecycleDispatcher.report_fragment_tag").commit()
                fragmentManager.executePendingTransactions()
            }
        }

        @JvmStatic fun createCalendarItemStyle(styleResId: Int, context: Context): VideoFileHelper {
            // styleResId 0 fails here, before any attribute is read.
            t8.t_2.d(styleResId != 0, "Cannot create a CalendarItemStyle with a styleResId of 0")
            val attributes = context.obtainStyledAttributes(styleResId, y4.a_2.n)
            // Attribute indices run left 0, top 2, right 1, bottom 3. All values are read before
            // recycle().
            val insets = Rect(attributes.getDimensionPixelOffset(0, 0), attributes.getDimensionPixelOffset(2, 0),
                attributes.getDimensionPixelOffset(1, 0), attributes.getDimensionPixelOffset(3, 0))
            val fillColor = q1_2.q(context, attributes, 4)
            val textColor = q1_2.q(context, attributes, 9)
            val strokeColor = q1_2.q(context, attributes, 7)
            val strokeWidth = attributes.getDimensionPixelSize(8, 0)
            val shapeBuilder = k_2.a(context, attributes.getResourceId(5, 0), attributes.getResourceId(6, 0), a_2(0))
            val shape = k_2(shapeBuilder)
            attributes.recycle()
            return VideoFileHelper(fillColor, textColor, strokeColor, strokeWidth, shape, insets)
        }

        @JvmStatic fun createEntry(context: Context, navGraph: c0_2?, arguments: Bundle?, hostLifecycleState: androidx.lifecycle.p_2, viewModel: d1.v_2?
        ): d1.l_2 {
            // Every entry gets a fresh random id and starts with no saved state.
            val id = UUID.randomUUID().toString()
            return createBackStackEntry(context, navGraph, arguments, hostLifecycleState, viewModel, id, null)
        }
        @JvmStatic fun createBackStackEntry(
            context: Context,
            navGraph: c0_2?,
            arguments: Bundle?,
            hostLifecycleState: androidx.lifecycle.p_2,
            viewModel: r0_2?,
            id: String,
            savedState: Bundle?
        ) = d1.l_2(context, navGraph, arguments, hostLifecycleState, viewModel, id, savedState)


// ---- from line 1054 of the first commit's VideoFileHelper.kt ----

    constructor(fillColor: ColorStateList?, textColor: ColorStateList?, strokeColor: ColorStateList?, strokeWidth: Int, shape: k_2, insets: Rect) : this() {
        t8.t_2.f(insets.left)
        t8.t_2.f(insets.top)
        t8.t_2.f(insets.right)
        t8.t_2.f(insets.bottom)
    }

// ---- from line 1077 of the first commit's VideoFileHelper.kt ----
    fun createHandler(looper: Looper, callback: Handler.Callback?): nm0 { return nm0(Handler(looper, callback)) }

    fun createExtractors(): Array<wp1> {
        return arrayOf(q2_2(), com.google.android.gms.internal.ads.q1_2(), m2_2())
    }


// ---- from line 1106 of the first commit's VideoFileHelper.kt ----
    // First strong directionality of the text: 0 right-to-left, 1 left-to-right, 2 undetermined
    override fun i(inputCharSequence: CharSequence, count: Int): Int {
        val end = count
        var result = 2
        var index = 0
        while (index < end && result == 2) {
            result = when (Character.getDirectionality(inputCharSequence[index]).toInt()) {
                0, 14, 15 -> 1
                1, 2, 16, 17 -> 0
                else -> 2

// ---- from line 1117 of the first commit's VideoFileHelper.kt ----
            index++
        }
        return result
    }

    override fun t() {}

    override fun j(i: Int, i2: Int, config: Bitmap.Config): Bitmap {
        return Bitmap.createBitmap(i, i2, config)
    }

    override fun c(i: Int, i2: Int, config: Bitmap.Config): Bitmap {
        return Bitmap.createBitmap(i, i2, config)
    }

    override fun b(i: Int): Int {
        return i
    }

    override fun d(bitmap: Bitmap) {
        bitmap.recycle()
    }

    override fun g(value: com.google.android.gms.internal.ads.g8_2?) {
    }

    override fun e(binder: IBinder?): Any? {
        if (binder == null) { return null }
        val localInterface = binder.queryLocalInterface("com.google.android.play.core.assetpacks.protocol.IAssetModuleService")
        // A same-process binder returns its local interface directly. Otherwise the binder is
        // wrapped in e6.q_2.
        return if (localInterface is e6.s_2) localInterface else e6.q_2(binder)
    }

    override fun m(source: v6.o_2) {
        source.a = this
    }

    override fun l(source: v6.o_2) {
        val currentMethod = source.j
        // Requests the transport can't send are sent as POST with the method in a header
        val overrideMethod = if (currentMethod == "POST") {
            false
        } else if (currentMethod == "GET" && source.k.d().length > 2048) {
            true
        } else {
            Arrays.binarySearch(w6.e_2.c, currentMethod) < 0
        }
        // The old method is read before c("POST") replaces it, so it can go into the
        // X-HTTP-Method-Override header.
        if (overrideMethod) { val originalMethod = source.j
            source.c("POST")
            source.b.i(originalMethod, "X-HTTP-Method-Override")
            if (originalMethod != "GET") {
                // A non-GET request that is being rewritten and has no h gets one assigned.
                if (source.h == null) { source.h = v6.e_2() }
            } else {
                // The url parameters are sent as the body
                source.h = v6.a0_2(source.k.clone())
                source.k.clear()
            } }
    }

    override fun k_4(): y1_2? = null

    override fun k_6(): Any = -1

    @Throws(ClassNotFoundException::class, IllegalAccessException::class, NoSuchMethodException::class, InvocationTargetException::class)
    override fun k(): Constructor<out wp1>? = if (Class.forName("androidx.media3.decoder.flac.FlacLibrary").getMethod("isAvailable").invoke(null) == java.lang.Boolean.TRUE) { Class.forName("androidx.media3.decoder.flac.FlacExtractor").asSubclass(wp1::class.java).getConstructor(Int::class.javaPrimitiveType) } else { null }

    override fun o(size: Int) {}

    override fun n(uri: Uri?, responseHeaders: MutableMap<*, *>?) = createExtractors()

    override fun a(mediaCodecInfo: Any?): Int {
        val codecName: String = (mediaCodecInfo as al1).a
        // Names starting with OMX.google or c2.android score 1. When oo0.a is below 26, the raw
        // MTK decoder scores -1, below every other name.
        return if (codecName.startsWith("OMX.google") || codecName.startsWith("c2.android")) { 1 }
        else if (oo0.a < 26) { if (codecName == "OMX.MTK.AUDIO.DECODER.RAW") { -1 } else { 0 } }
        else { 0 }
    }

    override fun s(player: Any?, listener: com.google.android.gms.internal.ads.a_2) { player as hi1 }

    override fun p(modelClass: Class<*>, extras: z0.e_2): f1_2 { return f(modelClass) }

    override fun a_7(adObject: Any?) { val adListener = adObject as p3.a_2; adListener.onAdClicked() }

    override fun r(parameters: f2.g_2?): s51 {
        parameters as k51
        return s51(0)
    }

    override fun h(configuration: o1.d_2): o1.f_2 { return p1.g_2(configuration.a, configuration.b, configuration.c, configuration.d, configuration.e) }

    override fun f(modelClass: Class<*>): f1_2 {
        try {
            // modelClass needs an accessible no-argument constructor. Any failure is rethrown as
            // RuntimeException.
            return modelClass.getDeclaredConstructor().newInstance() as f1_2
        } catch (e: NoSuchMethodException) { throw RuntimeException("Cannot create an instance of $modelClass", e)
        } catch (e: InstantiationException) { throw RuntimeException("Cannot create an instance of $modelClass", e)
        } catch (e: IllegalAccessException) { throw RuntimeException("Cannot create an instance of $modelClass", e) }
    }

    override fun q(json: JSONObject): Any {
        return ByteArrayInputStream(json.toString().toByteArray(nk.a))
    }

    // Parses the parameters of a serialized AES-EAX key
    @Throws(GeneralSecurityException::class)
    override fun u(serialized: f51): f2.g_2 {
        // Only this exact type URL is parsed. Any other input is rejected with
        // IllegalArgumentException rather than GeneralSecurityException.
        if ((serialized as c51).c != "type.googleapis.com/google.crypto.tink.AesEaxKey") {
            throw IllegalArgumentException("Wrong type URL in call to AesEaxParameters.parseParameters")
        }
        try {
            val protoKey = b71.z(serialized.e, gb1.c)
            if (protoKey.w() != 0) {
                throw GeneralSecurityException("Only version 0 keys are accepted")
            }
            val parametersBuilder = fo0()
            val keySize = protoKey.B().m()
            // Key sizes other than 16, 24 or 32 bytes and IV sizes other than 12 or 16 bytes are
            // rejected before anything is built.
            if (keySize != 16 && keySize != 24 && keySize != 32) {
                throw InvalidAlgorithmParameterException(String.format("Invalid key size %d; only 16-byte, 24-byte and 32-byte AES keys are supported", keySize))
            }
            parametersBuilder.c = keySize
            val ivSize = protoKey.A().w()
            if (ivSize != 12 && ivSize != 16) {
                throw GeneralSecurityException(String.format("Invalid IV size in bytes %d; acceptable values have 12 or 16 bytes", ivSize))
            }
            parametersBuilder.d = ivSize
            // e is always 16, whatever the serialized key holds.
            parametersBuilder.e = 16
            val outputPrefixType = serialized.g
            // Prefix types 2 and 4 map to the same variant, v21.c. Any value outside 1..4 is
            // rejected.
            val variant = when (s.j_2.d(outputPrefixType)) {
                1 -> v21.b
                2 -> v21.c
                3 -> v21.d
                4 -> v21.c
                else -> throw GeneralSecurityException("Unable to parse OutputPrefixType: " + w01.b(outputPrefixType))
            }
            parametersBuilder.f = variant
            val parameters = parametersBuilder.Y()
            val keyBuilder = tv(14, 0)
            keyBuilder.d = parameters
            keyBuilder.e = ww.f(protoKey.B().d())
            keyBuilder.f = serialized.h
            return keyBuilder.j()
        } catch (e: ac1) {
            throw GeneralSecurityException("Parsing AesEaxcKey failed")
        }
    }
}
