/*
 * Qualifiers are plain strings that form part of each binding Key.
 */
package com.zendevia.di.common

typealias Qualifier = String
