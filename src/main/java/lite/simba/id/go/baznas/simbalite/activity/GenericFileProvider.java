/*
 * An empty FileProvider subclass; all behaviour comes unchanged from FileProvider.
 */
package lite.simba.id.go.baznas.simbalite.activity;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider{
}
