/*
 * Empty Dagger module that contributes no bindings to the messaging component.
 */
package co.brimevio.plus.inappmessaging.dagger

import dagger.Module

@Module
class InAppMessagingModule
