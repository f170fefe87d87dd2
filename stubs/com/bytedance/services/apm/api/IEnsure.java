// Stand-in for the maker's APM ensure service: a plain type, nothing registers or calls it.
package com.bytedance.services.apm.api;

public interface IEnsure {
}
