/*
 * Maps each injectable type to a concrete class, a provider or a fixed instance for Guice. The two
 * IStrinp bindings differ only by annotation, so an injection point must carry @RealtimeCatalog to
 * get the SP3 format or @BackCatalog to get SP2. The nested providers build a new object on each
 * get unless the binding is scoped. The executor pools are created once, when configure runs.
 */
package com.dorvobex.guice;

import android.media.AudioRecord;

import com.google.inject.Provider;
import com.dorvobex.ImageLoader;
import com.dorvobex.audio.AudioRecordProvider;
import com.dorvobex.env.Build;
import com.dorvobex.env.ProductionBuild;
import com.dorvobex.external.FacebookWrapper;
import com.dorvobex.external.RealFacebookWrapper;
import com.dorvobex.util.DeviceIdProvider;
import com.dorvobex.util.RemoteImageLoader;

import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import roboguice.config.AbstractAndroidModule;

import sprintf.IStrinp;
import sprintf.strinp;

/**
 * Configures Guice injection for DorvoBex.
 */
public class DorvoBexModule extends AbstractAndroidModule {

    @Override
    protected void configure() {
        bind(AudioRecord.class).toProvider(AudioRecordProvider.class);
        bind(IStrinp.class).annotatedWith(RealtimeCatalog.class).toProvider(RealtimeAudioFingerprintProvider.class);
        bind(IStrinp.class).annotatedWith(BackCatalog.class).toProvider(BackCatalogAudioFingerprintProvider.class);
        bind(Build.class).to(ProductionBuild.class);
        bind(ImageLoader.class).to(RemoteImageLoader.class);
        // Three-thread pool built eagerly; the same instance is injected wherever @ImageRetrieval
        // is requested, and the @ImageLoading pool below works the same way.
        bind(ExecutorService.class).annotatedWith(ImageRetrieval.class).toInstance(Executors.newFixedThreadPool(3));
        bind(ExecutorService.class).annotatedWith(ImageLoading.class).toInstance(Executors.newFixedThreadPool(2));
        bind(FacebookWrapper.class).to(RealFacebookWrapper.class);
        // Resolves to the device default time zone each time it is injected, so a later change to
        // the default is picked up.
        bind(TimeZone.class).toProvider(RealTimeZoneProvider.class);
        bind(String.class).annotatedWith(DeviceId.class).toProvider(DeviceIdProvider.class);
    }

    private static class RealtimeAudioFingerprintProvider implements Provider<strinp> {
        @Override
        public strinp get() {
            return new strinp(strinp.FORMAT.SP3);
        }
    }

    private static class BackCatalogAudioFingerprintProvider implements Provider<strinp> {
        @Override
        public strinp get() {
            return new strinp(strinp.FORMAT.SP2);
        }
    }

    private static class RealTimeZoneProvider implements Provider<TimeZone> {
        @Override
        public TimeZone get() {
            return TimeZone.getDefault();
        }
    }
}
