package zalrozo.Android.motp;

// The same HMAC-SHA1 (RFC 2104) as the other SDK's oath
public class oath extends com.elnovik.Android.oath {
}
