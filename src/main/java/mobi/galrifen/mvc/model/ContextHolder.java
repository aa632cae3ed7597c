package mobi.galrifen.mvc.model;

/**
 * The same holder as the ad SDK's: its context is the one {@code com.pridefen.ads.utils.ContextHolder.init} keeps.
 */
public class ContextHolder extends com.pridefen.ads.utils.ContextHolder {
}
