package co.brimevio.plus.inappmessaging;

import co.brimevio.plus.utils.BrimevioStorage;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Factory created by Dagger
 */
public final class MessageStorageFactory implements Factory<PiamSettings> {
    public final Provider<BrimevioStorage> storageProvider;

    public MessageStorageFactory(Provider<BrimevioStorage> storageProvider) {
        this.storageProvider = storageProvider;
    }

    @Override
    public PiamSettings get() {
        // BrimevioStorage is looked up through the core component each time a PiamSettings is built.
        return new PiamSettings(
                storageProvider.get()
        );
    }
}
