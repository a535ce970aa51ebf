package com.zalmeza.android.fpjs_pro_internal

import android.os.Process

/**
 * Objects with an init block check the parity of a start value when first accessed. If the check
 * fails, initialization throws and the object cannot be used afterwards.
 */
sealed class SignalType {

    object BuildInfoReader : SignalType()
    {
        var counter=1
        var phase=2
    }

    object SystemPropReader : SignalType()
    {
        var counter=1
        var phase=78
    }

    object DrmReader : SignalType()
    {
        /**
         * The init block below runs after these initializers, so it sees phase at 0. Changing this
         * start value to an odd number would make the init block throw.
         */
        var phase=0
        var counter=1

        /**
         * 0 + 77 = 77 is odd, so counter becomes 77 and nothing is thrown.
         */
        init {
            val next=phase+77
            counter=next%128
            if (next%2 ==0) {
                throw NullPointerException()
            }
        }
    }

    object MediaReader : SignalType()
    {
        var phase=0
        var counter=27
    }

    object ProviderReader : SignalType()
    {
        var counter=1
        var phase=0

        /**
         * 1 + 47 = 48 is even, so phase becomes 48 and the throw is skipped. An even start value
         * for counter would make it throw.
         */
        init {
            val next=counter+47
            phase=next%128
            if (next%2 !=0) {
                throw NullPointerException()
            }
        }
    }

    object SettingsReader : SignalType()
    {
        var counter=1
        var phase=0

        /**
         * 1 + 101 = 102 is even, so phase becomes 102 and the division by zero is not reached.
         * With an odd sum it would raise ArithmeticException during initialization.
         */
        init {
            val next=counter+101
            phase=next%128
            if (next%2 !=0) {
                34/0
            }
        }
    }

    object DeviceIdReader : SignalType()
    {
        var counter=1
        var phase=110
    }

    object ResourceReader : SignalType()
    {
        var phase=0
        var counter=39
    }

    object AppListReader : SignalType()
    {
        var counter=1
        var phase=0

        init {
            val next=counter+105
            phase=next%128
            if (next%2 !=0) {
                throw NullPointerException()
            }
        }
    }

    object ScreenReader : SignalType()
    {
        var phase=0
        var counter=61
    }

    object ClipboardReader : SignalType()
    {
        var counter=1
        var phase=72
    }

    object InstallerChecker : SignalType()
    {
        var counter=1
        var phase=0

        init {
            val next=counter+1
            phase=next%128
            if (next%2 !=0) {
                throw NullPointerException()
            }
        }
    }

    object SignatureChecker : SignalType()
    {
        var counter=1
        var phase=32
    }

    object TamperChecker : SignalType()
    {
        var phase=0
        var counter=1

        /**
         * 0 + 59 = 59 is odd, so counter becomes 59. This group throws on an even sum, unlike the
         * groups that start from counter.
         */
        init {
            val next=phase+59
            counter=next%128
            if (next%2 ==0) {
                throw NullPointerException()
            }
        }
    }

    object ProxyDetector : SignalType()
    {
        var counter=1
        var phase=84
    }

    object HookDetector : SignalType()
    {
        var counter=1
        var phase=0

        init {
            val next=counter+87
            phase=next%128
            if (next%2 !=0) {
                throw NullPointerException()
            }
        }
    }

    object DebuggerDetector : SignalType()
    {
        var phase=0
        var counter=1

        init {
            val next=phase+93
            counter=next%128
            if (next%2 ==0) {
                throw NullPointerException()
            }
        }
    }

    object EmulatorDetector : SignalType()
    {
        var phase=0
        var counter=119
    }

    object RootDetector : SignalType()
    {
        var phase=0
        var counter=1

        init {
            val next=phase+85
            counter=next%128
            if (next%2 ==0) {
                throw NullPointerException()
            }
        }
    }

    object VpnDetector : SignalType()
    {
        var counter=1
        var phase=40
    }

    object NfcProbe : SignalType()
    {
        var phase=0
        var counter=5
    }

    object WifiProbe : SignalType()
    {
        var counter=1
        var phase=0

        init {
            val next=counter+47
            phase=next%128
            if (next%2 !=0) {
                21/0
            }
        }
    }

    object BluetoothProbe : SignalType()
    {
        var counter=1
        var phase=74
    }

    object PowerStateReader : SignalType()
    {
        var phase=0
        var counter=9
    }

    object ThermalReader : SignalType()
    {
        var phase=0
        var counter=1

        init {
            // 0 + 21 = 21 is odd, so the division by zero is skipped.
            val next=phase+21
            counter=next%128
            if (next%2 ==0) {
                10/0
            }
        }
    }

    object UptimeReader : SignalType()
    {
        var counter=1
        var phase=0

        init {
            val next=counter+29
            phase=next%128
            if (next%2 !=0) {
                throw NullPointerException()
            }
        }
    }

    object BootTimeReader : SignalType()
    {
        var counter=1
        var phase=8
    }

    object AccountReader : SignalType()
    {
        var phase=0
        var counter=1

        init {
            val next=phase+107
            counter=next%128
            if (next%2 ==0) {
                throw NullPointerException()
            }
        }
    }

    object PackageLister : SignalType()
    {
        var counter=1
        var phase=56
    }

    object SensorListReader : SignalType()
    {
        var phase=0
        var counter=1

        init {
            val next=phase+27
            counter=next%128
            if (next%2 ==0) {
                74/0
            }
        }
    }

    object CarrierReader : SignalType()
    {
        var phase=0
        var counter=1

        init {
            val next=phase+97
            counter=next%128
            if (next%2 ==0) {
                73/0
            }
        }
    }

    object HardwareReader : SignalType()
    {
        var counter=1
        var phase=0

        /**
         * 1 + 81 = 82 is even, so phase becomes 82.
         */
        init {
            val next=counter+81
            phase=next%128
            if (next%2 !=0) {
                throw NullPointerException()
            }
        }
    }

    object GpuReader : SignalType()
    {
        var phase=0
        var counter=1

        init {
            // counter is 1 here even though phase is declared first. 1 + 57 = 58 is even, so
            // nothing is thrown.
            val next=counter+57
            phase=next%128
            if (next%2 !=0) {
                throw NullPointerException()
            }
        }
    }

    object ProcessInspector : SignalType()
    {
        var phase=0
        var counter=1

        init {
            val next=phase+5
            counter=next%128
            if (next%2 ==0) {
                29/0
            }
        }
    }

    object KeyboardReader : SignalType()
    {
        var phase=0
        var counter=41
    }

    object CameraProbe : SignalType()
    {
        var counter=1
        var phase=0

        init {
            val next=counter+85
            phase=next%128
            if (next%2 !=0) {
                throw NullPointerException()
            }
        }
    }

    object StorageReader : SignalType()
    {
        var counter=1
        var phase=36
    }

    object MemoryReader : SignalType()
    {
        var phase=0
        var counter=1

        init {
            val next=phase+43
            counter=next%128
            if (next%2 ==0) {
                throw NullPointerException()
            }
        }
    }

    object VideoProbe : SignalType()
    {
        var counter=1
        var phase=0

        init {
            val next=counter+9
            phase=next%128
            if (next%2 !=0) {
                throw NullPointerException()
            }
        }
    }

    object AudioProbe : SignalType()
    {
        var phase=0
        var counter=75
    }

    object FontCollector : SignalType()
    {
        var counter=1
        var phase=0

        init {
            val next=counter+53
            phase=next%128
            if (next%2 !=0) {
                throw NullPointerException()
            }
        }
    }

    object TimezoneReader : SignalType()
    {
        var counter=1
        var phase=0

        init {
            val next=counter+125
            phase=next%128
            if (next%2 !=0) {
                throw NullPointerException()
            }
        }
    }

    object LocaleReader : SignalType()
    {
        var counter=1
        var phase=0

        init {
            val next=counter+85
            phase=next%128
            if (next%2 !=0) {
                17/0
            }
        }
    }

    object BatteryReader : SignalType()
    {
        var counter=1
        var phase=40
    }

    object DisplayInspector : SignalType()
    {
        var phase=0
        var counter=1

        init {
            val next=phase+43
            counter=next%128
            if (next%2 ==0) {
                throw NullPointerException()
            }
        }
    }
    companion object CpuTimeHelper{
        /**
         * The Kotlin lazy default is synchronized, so createInstance runs once on success. If it
         * throws, the next access tries again.
         */
        private val fingerprintLazy = lazy {
            createInstance()
        }
        var cachedIndex=0
        var nextIndex=1
        var callCount=0
        var cachedCpuTime=0

        fun getLazyValue(): Decryptor {
            // This value is overwritten two lines below before anything reads it.
            nextIndex =(cachedIndex+9)%128
            // The cast throws ClassCastException if the lazy value is not a Decryptor.
            var callsite=fingerprintLazy.value as Decryptor
            nextIndex =(cachedIndex+75)%128
            // With cachedIndex at 0, 75 is odd and the value is returned. An odd cachedIndex makes
            // the sum even and throws NullPointerException.
            if ((cachedIndex+75)%2 ==0)
            {
                throw NullPointerException()
            }
            return callsite
        }

        // The CPU time is re-read only once every 7784736 calls; other calls return the cached value.
        fun getElapsedCpuTime():Int{
            // The first call reads, since callCount starts at 0. Calls 1 to 7784735 return the
            // cache, and call 7784736 reads again.
            if (callCount%7784736 ==0) {
                // getElapsedCpuTime gives milliseconds as a Long. toInt keeps only the low 32
                // bits, so values above Int.MAX_VALUE, about 24.8 days of CPU time, wrap around.
                cachedCpuTime=Process.getElapsedCpuTime().toInt()
            }
            // callCount is an Int, so it goes negative after Int.MAX_VALUE increments. 2^31 is not
            // a multiple of 7784736, so the re-read spacing shifts at the wrap.
            callCount++
            return cachedCpuTime
        }

        /**
         * nextIndex is set but only cachedIndex decides the branch.
         */
        fun currentValue(): Decryptor {
            nextIndex =(cachedIndex+63)%128
            // With cachedIndex at 0, 63 is odd and the else branch runs. An odd cachedIndex takes
            // the first branch, but getLazyValue then throws NullPointerException before the
            // division by zero.
            return if ((cachedIndex+63)%2 ==0)
            {
                var callsite=getLazyValue()
                16/0
                callsite
            } else{
                getLazyValue()
            }
        }
    }

    object AuxiliarySignal : SignalType()
    {
        var phase=0
        var counter=125
    }

    object ExtraSignal : SignalType()
    {
        var counter=1
        var phase=0

        init {
            val next=counter+55
            phase=next%128
            if (next%2 !=0) {
                98/0
            }
        }
    }

    object SupplementarySignal : SignalType()
    {
        var counter=1
        var phase=92
    }

    object OptionalSignal : SignalType()
    {
        var counter=1
        var phase=0

        init {
            val next=counter+109
            phase=next%128
            if (next%2 !=0) {
                throw NullPointerException()
            }
        }
    }

    object ReserveSignal : SignalType()
    {
        var phase=0
        var counter=79
    }

    object AdditionalSignal : SignalType()
    {
        var counter=1
        var phase=40
    }

    object QueueDrainer : SignalType()
    {
        var phase=0
        var counter=1

        init {
            val next=phase+17
            counter=next%128
            if (next%2 ==0) {
                throw NullPointerException()
            }
        }
    }

    object ClockProbe : SignalType()
    {
        var counter=1
        var phase=0

        init {
            val next=counter+43
            phase=next%128
            if (next%2 !=0) {
                throw NullPointerException()
            }
        }
    }

    object AutofillTypeReader : SignalType()
    {
        var phase=112
        var counter=1
    }

    object FrameSampler : SignalType()
    {
        var phase=0
        var counter=1

        init {
            val next=counter+55
            phase=next%128
            if (next%2 !=0) {
                throw NullPointerException()
            }
        }
    }

    object ChunkWriter : SignalType()
    {
        var phase=0
        var counter=87
    }

    object SignalReader : SignalType()
    {
        var counter=1
        var phase=12
    }

}
