package com.zendevia.livestream.settings

/**
 * Settings of the multihost engine, registered by the module that brings the engine and handed to its players.
 */
class MultiLivestreamSettings(val appId: String)
