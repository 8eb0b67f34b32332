package pts.PhoneGap.namespace_zyw2673;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    public static final class permission {
        /**
         * Permission name for push messages, declared under the package named in this string.
         */
        public static final String JPUSH_MESSAGE="pts.lianshang.hangye.permission.JPUSH_MESSAGE";
    }
}
