package app.hilt;

import dagger.hilt.android.HiltAndroidApp;
import dagger.hilt.internal.aggregatedroot.AggregatedRoot;

/** Names the application class as the root of the component tree that ComponentAggregator lists. */
@AggregatedRoot(root = "com.dravenex.sl2.CTAppExtension", rootPackage = "com.dravenex.sl2", rootSimpleNames = "CTAppExtension",
        originatingRoot = "com.dravenex.sl2.CTAppExtension", originatingRootPackage = "com.dravenex.sl2",
        originatingRootSimpleNames = "CTAppExtension", rootAnnotation = HiltAndroidApp.class)
public class CTAppExtensionRoot {}
