/*
 * Wires the in-app messaging object graph on top of a CoreComponent and an AnalyticsSubComponent.
 * The constructor runs initialize(), which chains factories over adapter providers that read from
 * the two parent components. Most of these are wrapped in DoubleCheck.provider, so each service is
 * built once per component, on first use. The getters hand out those memoized instances. The
 * inject methods set view fields directly and give each view its own interaction manager and
 * PopupWindow.
 */
package co.brimevio.plus.inappmessaging.dagger;

import android.content.Context;
import android.widget.PopupWindow;

import co.brimevio.plus.BrimevioLifecycle;
import co.brimevio.plus.analytics.AnalyticsConnector;
import co.brimevio.plus.analytics.dagger.AnalyticsSubComponent;
import co.brimevio.plus.dagger.CoreComponent;
import co.brimevio.plus.inappmessaging.InAppDebugCommands;
import co.brimevio.plus.inappmessaging.InAppMessageEngineFactory;
import co.brimevio.plus.inappmessaging.InAppMessageHandlerFactory;
import co.brimevio.plus.inappmessaging.MessageSenderFactory;
import co.brimevio.plus.inappmessaging.MessageStoreFactory;
import co.brimevio.plus.inappmessaging.MessageStorageFactory;
import co.brimevio.plus.inappmessaging.ObserverHubFactory;
import co.brimevio.plus.inappmessaging.PiamInteractionManager;
import co.brimevio.plus.inappmessaging.PiamMessageHandler;
import co.brimevio.plus.inappmessaging.PiamMessageSelector;
import co.brimevio.plus.inappmessaging.PiamMessageStore;
import co.brimevio.plus.inappmessaging.PiamSettings;
import co.brimevio.plus.inappmessaging.PiamViewBuilder;
import co.brimevio.plus.inappmessaging.BrimevioInAppMessaging;
import co.brimevio.plus.inappmessaging.BrimevioInAppMessagingFactory;
import co.brimevio.plus.inappmessaging.TriggerManagerFactory;
import co.brimevio.plus.inappmessaging.action.ActionDependencies;
import co.brimevio.plus.inappmessaging.action.ActionHandlerFactory;
import co.brimevio.plus.inappmessaging.display.BannerView;
import co.brimevio.plus.inappmessaging.display.DisplayFragment;
import co.brimevio.plus.inappmessaging.display.FullScreenHtmlView;
import co.brimevio.plus.inappmessaging.display.ModalView;
import co.brimevio.plus.inappmessaging.messages.MessageFetcher_Factory;
import co.brimevio.plus.inappmessaging.messages.PiamMessageHub;
import co.brimevio.plus.inappmessaging.observers.ActivityLifecycleObserver;
import co.brimevio.plus.inappmessaging.observers.ObserverModule_ProvideActivityLifecycleObserverFactory;
import co.brimevio.plus.inappmessaging.triggers.AnalyticsTriggerSource_Factory;
import co.brimevio.plus.inappmessaging.triggers.ForegroundTrigger;
import co.brimevio.plus.inappmessaging.triggers.ObserverTrigger_Factory;
import co.brimevio.plus.inappmessaging.triggers.ProgrammaticEventTrigger;
import co.brimevio.plus.inappmessaging.triggers.TriggerModule_TriggerFilterFactory;
import co.brimevio.plus.internal.BrimevioMoshi;
import co.brimevio.plus.messaging.PostOffice;
import co.brimevio.plus.utils.FileDownloader;
import co.brimevio.plus.utils.BrimevioStorage;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Component created by Dagger.
 */
public final class DaggerInAppMessagingComponent implements InAppMessagingComponent {
    /**
     * Each Provider field is assigned once, in initialize(). A factory captures a field's value at
     * the moment the factory is constructed, so reading a field there before its own assignment
     * would pass null into that factory.
     */
    public Provider<InAppDebugCommands> debugCommandsProvider;
    public Provider<PiamMessageHandler> inAppHandlerProvider;
    public Provider<PiamMessageSelector> messageSelectorProvider;
    public Provider<PiamMessageHub> messageHubProvider;
    public Provider<PiamViewBuilder> viewBuilderProvider;
    public Provider<BrimevioInAppMessaging> inAppMessagingProvider;
    public Provider<ActivityLifecycleObserver> observerProvider;
    public Provider<PiamSettings> piamSettingsProvider;
    public Provider<Context> contextProvider;
    public Provider<ProgrammaticEventTrigger> programmaticEventTriggerProvider;
    public Provider<BrimevioMoshi> moshiProvider;
    public Provider<PiamMessageStore> messageStoreProvider;
    public Provider<PostOffice> postOfficeProvider;
    public Provider<ForegroundTrigger> foregroundTriggerProvider;
    public Provider<ActionDependencies> actionDependenciesProvider;
    /**
     * Kept for the getters, helper methods and inject methods. These read the context, moshi, post
     * office and HTTP utilities straight from the core component instead of through the adapter
     * providers.
     */
    public final CoreComponent coreComponent;

    /**
     * The analytics subcomponent is not stored in a field. It is reachable only through the
     * provider chain built in initialize().
     */
    public DaggerInAppMessagingComponent(CoreComponent coreComponentParam, AnalyticsSubComponent analyticsSubComponentParam) {
        this.coreComponent = coreComponentParam;
        initialize(coreComponentParam, analyticsSubComponentParam);
    }

    /**
     * The builder is the checked entry point: it rejects a missing parent component before this
     * constructor is reached.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Statement order follows dependency order. Settings, observer, view builder, context, moshi
     * and message store all come before the handler, and the handler comes before
     * BrimevioInAppMessaging and the debug commands. Nothing is built here; each DoubleCheck
     * provider constructs its value on its first get().
     */
    public final void initialize(final CoreComponent coreComponentParam, final AnalyticsSubComponent analyticsSubComponentParam) {
        // StorageProvider asks the core component on every call, but the memoized wrapper means
        // PiamSettings is built, and storage read, only once.
        this.piamSettingsProvider = DoubleCheck.provider(new MessageStorageFactory(new StorageProvider(coreComponentParam)));
        this.observerProvider = DoubleCheck.provider(ObserverModule_ProvideActivityLifecycleObserverFactory.InstanceHolder.instance);
        this.viewBuilderProvider = DoubleCheck.provider(new ObserverHubFactory(observerProvider));
        // Context and moshi are left unwrapped, so each get() goes back to the core component,
        // which decides whether the same instance comes back.
        this.contextProvider = new ContextProvider(coreComponentParam);
        this.moshiProvider = new MoshiProvider(coreComponentParam);
        this.messageStoreProvider = DoubleCheck.provider(new MessageStoreFactory(contextProvider, moshiProvider));
        this.postOfficeProvider = new PostOfficeProvider(coreComponentParam);
        // The MessageSenderFactory is passed unwrapped. Because the handler itself is memoized,
        // that factory runs once, and the handler holds a single PiamInteractionManager. This is
        // separate from the managers createInteractionManager() makes for views.
        this.inAppHandlerProvider = DoubleCheck.provider(new InAppMessageHandlerFactory(
                viewBuilderProvider,
                messageStoreProvider,
                new MessageSenderFactory(postOfficeProvider, piamSettingsProvider, messageStoreProvider)
        ));
        // One ProgrammaticEventTrigger instance is passed to BrimevioInAppMessaging, the debug
        // commands and the message selector.
        this.programmaticEventTriggerProvider = DoubleCheck.provider(TriggerModule_TriggerFilterFactory.InstanceHolder.instance);
        this.inAppMessagingProvider = DoubleCheck.provider(
                new BrimevioInAppMessagingFactory(piamSettingsProvider, viewBuilderProvider, inAppHandlerProvider, moshiProvider, programmaticEventTriggerProvider));
        this.debugCommandsProvider = DoubleCheck.provider(new InAppMessageEngineFactory(viewBuilderProvider, moshiProvider, messageStoreProvider, inAppHandlerProvider, observerProvider, programmaticEventTriggerProvider));
        this.messageHubProvider = DoubleCheck.provider(new MessageFetcher_Factory(postOfficeProvider, inAppHandlerProvider));
        this.foregroundTriggerProvider = DoubleCheck.provider(new ObserverTrigger_Factory(new BrimevioLifecycleProvider(coreComponentParam)));
        // The analytics trigger provider is memoized inline and not stored, so only the selector
        // holds it. Its AnalyticsConnector comes from the analytics subcomponent, the only use of
        // that parameter.
        this.messageSelectorProvider = DoubleCheck.provider(
                new TriggerManagerFactory(
                        DoubleCheck.provider(
                                new AnalyticsTriggerSource_Factory(
                                        new AnalyticsConnectorProvider(analyticsSubComponentParam))),
                        messageStoreProvider,
                        programmaticEventTriggerProvider,
                        piamSettingsProvider,
                        foregroundTriggerProvider
                ));
        this.actionDependenciesProvider = DoubleCheck.provider(new ActionHandlerFactory(moshiProvider, contextProvider));
    }

    /**
     * The first call builds the observer, and later calls return that same instance, which is also
     * the one the view builder and debug commands were given.
     */
    @Override
    public ActivityLifecycleObserver getObservers() {
        return observerProvider.get();
    }

    @Override
    public InAppDebugCommands getDebugCommands() {
        return debugCommandsProvider.get();
    }

    @Override
    public PiamMessageHandler getInAppMessagingController() {
        return inAppHandlerProvider.get();
    }

    /**
     * Unlike most getters, this one bypasses moshiProvider and reads the core component directly.
     * It throws NullPointerException if the core returns null.
     */
    @Override
    public BrimevioMoshi getBrimevioMoshi() {
        return Preconditions.checkNotNullFromComponent(coreComponent.moshi());
    }

    @Override
    public PiamMessageHub getMessageSource() {
        return messageHubProvider.get();
    }

    @Override
    public PiamMessageSelector getMessageSelector() {
        return messageSelectorProvider.get();
    }

    @Override
    public Context getContext() {
        // Same direct core lookup and null check as getBrimevioMoshi.
        return Preconditions.checkNotNullFromComponent(coreComponent.context());
    }

    @Override
    public BrimevioInAppMessaging getInAppMessaging() {
        return inAppMessagingProvider.get();
    }

    /**
     * Builds a fresh interaction manager on every call, so each injected view gets its own instance while
     * sharing the scoped settings and store.
     */
    public final PiamInteractionManager createInteractionManager() {
        // Reads the post office straight from the core component, with the same null check that
        // PostOfficeProvider applies.
        return new PiamInteractionManager(
                Preconditions.checkNotNullFromComponent(coreComponent.postOffice()),
                piamSettingsProvider.get(),
                messageStoreProvider.get()
        );
    }

    /**
     * Returns a new FileDownloader on every call. Only ModalView and BannerView request one, so
     * each of those views owns its downloader.
     */
    public final FileDownloader createFileDownloader() {
        return new FileDownloader(
                Preconditions.checkNotNullFromComponent(coreComponent.context()),
                Preconditions.checkNotNullFromComponent(coreComponent.httpUtils())
        );
    }

    @Override
    public void inject(DisplayFragment displayFragment) {
        // Each display gets its own PopupWindow, so a window is never shared between views.
        displayFragment.context = Preconditions.checkNotNullFromComponent(coreComponent.context());
        // The fragment gets a manager from createInteractionManager(), not the handler's manager,
        // so its interactions go through a separate instance.
        displayFragment.interactionManager = createInteractionManager();
        displayFragment.popupWindow = new PopupWindow();
    }

    @Override
    public void inject(ModalView modalView) {
        // Besides the context, interaction manager and PopupWindow that DisplayFragment gets,
        // ModalView receives a fresh FileDownloader. It also receives the memoized
        // ActionDependencies and PiamSettings, which every modal and banner share.
        modalView.context = Preconditions.checkNotNullFromComponent(coreComponent.context());
        modalView.interactionManager = createInteractionManager();
        modalView.popupWindow = new PopupWindow();
        modalView.fileDownloader = createFileDownloader();
        modalView.actionDependencies = actionDependenciesProvider.get();
        modalView.piamSettings = piamSettingsProvider.get();
    }

    @Override
    public void inject(BannerView bannerView) {
        // Injected the same way as ModalView; only the target type differs.
        bannerView.context = Preconditions.checkNotNullFromComponent(coreComponent.context());
        bannerView.interactionManager = createInteractionManager();
        bannerView.popupWindow = new PopupWindow();
        bannerView.fileDownloader = createFileDownloader();
        bannerView.actionDependencies = actionDependenciesProvider.get();
        bannerView.piamSettings = piamSettingsProvider.get();
    }

    @Override
    public void inject(FullScreenHtmlView fullScreenHtmlView) {
        // Receives the same three fields as DisplayFragment, with no downloader, action
        // dependencies or settings.
        fullScreenHtmlView.context = Preconditions.checkNotNullFromComponent(coreComponent.context());
        fullScreenHtmlView.interactionManager = createInteractionManager();
        fullScreenHtmlView.popupWindow = new PopupWindow();
    }

    /**
     * Collects the two parent components. Both setters reject null immediately with
     * NullPointerException, and build() throws IllegalStateException if either was never set.
     */
    public static final class Builder {
        private CoreComponent coreComponent;
        private AnalyticsSubComponent analyticsSubComponent;

        public Builder coreComponent(CoreComponent coreComponent) {
            this.coreComponent = Preconditions.checkNotNull(coreComponent);
            return this;
        }

        public Builder analyticsSubComponent(AnalyticsSubComponent analyticsSubComponent) {
            this.analyticsSubComponent = Preconditions.checkNotNull(analyticsSubComponent);
            return this;
        }

        /**
         * Each build() returns a new component with its own memoized providers. Two builds share
         * nothing except what the parent components return.
         */
        public InAppMessagingComponent build() {
            Preconditions.checkBuilderRequirement(coreComponent, CoreComponent.class);
            Preconditions.checkBuilderRequirement(analyticsSubComponent, AnalyticsSubComponent.class);
            return new DaggerInAppMessagingComponent(coreComponent, analyticsSubComponent);
        }
    }

    /**
     * Adapters like this one hold a parent component and forward each get() to it without caching.
     * The null check makes a null from the parent fail with NullPointerException at the point of
     * use.
     */
    public static class StorageProvider implements Provider<BrimevioStorage> {
        public final CoreComponent coreComponent;

        public StorageProvider(CoreComponent coreComponent) {
            this.coreComponent = coreComponent;
        }

        @Override
        public BrimevioStorage get() {
            return Preconditions.checkNotNullFromComponent(coreComponent.storage());
        }
    }

    public static class ContextProvider implements Provider<Context> {
        public final CoreComponent coreComponent;

        public ContextProvider(CoreComponent coreComponent) {
            this.coreComponent = coreComponent;
        }

        @Override
        public Context get() {
            return Preconditions.checkNotNullFromComponent(coreComponent.context());
        }
    }

    public static class MoshiProvider implements Provider<BrimevioMoshi> {
        public final CoreComponent coreComponent;

        public MoshiProvider(CoreComponent coreComponent) {
            this.coreComponent = coreComponent;
        }

        @Override
        public BrimevioMoshi get() {
            return Preconditions.checkNotNullFromComponent(coreComponent.moshi());
        }
    }

    public static class PostOfficeProvider implements Provider<PostOffice> {
        public final CoreComponent coreComponent;

        public PostOfficeProvider(CoreComponent coreComponent) {
            this.coreComponent = coreComponent;
        }

        @Override
        public PostOffice get() {
            return Preconditions.checkNotNullFromComponent(coreComponent.postOffice());
        }
    }

    /**
     * Used only to build the foreground trigger. That trigger is memoized, so the lifecycle is
     * read once per component.
     */
    public static class BrimevioLifecycleProvider implements Provider<BrimevioLifecycle> {
        public final CoreComponent coreComponent;

        public BrimevioLifecycleProvider(CoreComponent coreComponent) {
            this.coreComponent = coreComponent;
        }

        @Override
        public BrimevioLifecycle get() {
            return Preconditions.checkNotNullFromComponent(coreComponent.brimevioLifecycle());
        }
    }

    /**
     * The one adapter over the analytics subcomponent rather than the core. It feeds only the
     * analytics trigger.
     */
    public static class AnalyticsConnectorProvider implements Provider<AnalyticsConnector> {
        public final AnalyticsSubComponent analyticsSubComponent;

        public AnalyticsConnectorProvider(AnalyticsSubComponent analyticsSubComponent) {
            this.analyticsSubComponent = analyticsSubComponent;
        }

        @Override
        public AnalyticsConnector get() {
            return Preconditions.checkNotNullFromComponent(analyticsSubComponent.analyticsConnector());
        }
    }
}
