// Stand-in for the androidx.databinding runtime (not served): the base adapters' mapper, no layouts.
package androidx.databinding.library.baseAdapters;

import androidx.databinding.DataBinderMapper;

public class DataBinderMapperImpl extends DataBinderMapper {
}
