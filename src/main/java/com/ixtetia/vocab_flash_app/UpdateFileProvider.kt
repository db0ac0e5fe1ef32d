/*
 * An empty FileProvider subclass; all of its behavior comes from FileProvider.
 */
package com.ixtetia.vocab_flash_app

import androidx.core.content.FileProvider

class UpdateFileProvider : FileProvider()
