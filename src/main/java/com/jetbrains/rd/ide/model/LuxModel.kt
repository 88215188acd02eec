/*
 * An rd extension model with four reactive members: a map from Int keys to LxAbstractComponent
 * values, a signal carrying lists of Ints, a signal of LxEvent, and an optional Boolean property.
 * Callers get it through IProtocol.luxModel, which calls create only when the protocol has no
 * LuxModel extension yet. The private secondary constructor builds each member with its
 * marshaller, and an init block registers all four as named bindable children. deepClone copies
 * each member into a new instance through the primary constructor.
 */
package com.jetbrains.rd.ide.model

import com.jetbrains.rd.framework.AbstractPolymorphic
import com.jetbrains.rd.framework.FrameworkMarshallers
import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.framework.ISerializers
import com.jetbrains.rd.framework.base.ISerializersOwner
import com.jetbrains.rd.framework.base.RdExtBase
import com.jetbrains.rd.framework.base.deepClonePolymorphic
import com.jetbrains.rd.framework.impl.RdMap
import com.jetbrains.rd.framework.impl.RdOptionalProperty
import com.jetbrains.rd.framework.impl.RdSignal
import com.jetbrains.rd.framework.list
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IMutableViewableMap
import com.jetbrains.rd.util.reactive.IOptProperty
import com.jetbrains.rd.util.reactive.ISignal
import com.jetbrains.rd.util.string.PrettyPrinter
import kotlin.ReplaceWith
import kotlin.jvm.JvmName
import kotlin.jvm.JvmStatic

class LuxModel private constructor(
    private val _components: RdMap<Int, LxAbstractComponent>,
    private val _cleanImagesFromCache: RdSignal<List<Int>>,
    private val _eventToNonLuxifiedComponent: RdSignal<LxEvent>,
    private val _showMainWindow: RdOptionalProperty<Boolean>
) : RdExtBase() {
    //companion
    
    companion object : ISerializersOwner {
        
        /**
         * Registers nothing of its own. The serializer registration happens in create through
         * IdeRoot.register.
         */
        override fun registerSerializersCore(serializers: ISerializers)  {
        }
        
        /**
         * An internal deprecated alias that only forwards to create. Its JVM name is
         * internalCreateModel.
         */
        @JvmStatic
        @JvmName("internalCreateModel")
        @Deprecated("Use create instead", ReplaceWith("create(lifetime, protocol)"))
        internal fun createModel(lifetime: Lifetime, protocol: IProtocol): LuxModel  {
            return create(lifetime, protocol)
        }
        
        @JvmStatic
        @Deprecated("Use protocol.luxModel or revise the extension scope instead", ReplaceWith("protocol.luxModel"))
        fun create(lifetime: Lifetime, protocol: IProtocol): LuxModel  {
            // Registers IdeRoot's serializers with the protocol before the model is constructed.
            // The lifetime argument is not used here.
            IdeRoot.register(protocol.serializers)
            
            return LuxModel()
        }
        
        /**
         * A marshaller for List<Int> built from the Int marshaller. The secondary constructor uses
         * it for the cleanImagesFromCache signal.
         */
        private val __IntListSerializer = FrameworkMarshallers.Int.list()
        
        /**
         * A fixed constant that the instance-level serializationHash override returns.
         */
        const val serializationHash = 5641856090225818651L
        
    }
    /**
     * Points the framework at the companion object as this model's serializer owner.
     */
    override val serializersOwner: ISerializersOwner get() = LuxModel
    override val serializationHash: Long get() = LuxModel.serializationHash
    
    //fields
    val components: IMutableViewableMap<Int, LxAbstractComponent> get() = _components
    val cleanImagesFromCache: ISignal<List<Int>> get() = _cleanImagesFromCache
    val eventToNonLuxifiedComponent: ISignal<LxEvent> get() = _eventToNonLuxifiedComponent
    val showMainWindow: IOptProperty<Boolean> get() = _showMainWindow
    //initializer
    init {
        _showMainWindow.optimizeNested = true
    }
    
    init {
        // Each member is added under a string name. Only members added here are bound together
        // with the extension.
        bindableChildren.add("components" to _components)
        bindableChildren.add("cleanImagesFromCache" to _cleanImagesFromCache)
        bindableChildren.add("eventToNonLuxifiedComponent" to _eventToNonLuxifiedComponent)
        bindableChildren.add("showMainWindow" to _showMainWindow)
    }
    
    //secondary constructor
    private constructor(
    ) : this(
        RdMap<Int, LxAbstractComponent>(FrameworkMarshallers.Int, AbstractPolymorphic(LxAbstractComponent)),
        RdSignal<List<Int>>(__IntListSerializer),
        RdSignal<LxEvent>(AbstractPolymorphic(LxEvent)),
        RdOptionalProperty<Boolean>(FrameworkMarshallers.Bool)
    )
    //pretty print
    override fun print(printer: PrettyPrinter)  {
        printer.println("LuxModel (") 
        printer.indent { 
            print("components = "); _components.print(printer); println()
            print("cleanImagesFromCache = "); _cleanImagesFromCache.print(printer); println()
            print("eventToNonLuxifiedComponent = "); _eventToNonLuxifiedComponent.print(printer); println()
            print("showMainWindow = "); _showMainWindow.print(printer); println()
        }
        printer.print(")") 
    }
    //deepClone
    override fun deepClone(): LuxModel   {
        // Each member is cloned with deepClonePolymorphic, and the clones go into the primary
        // constructor. The init blocks therefore run again on the new instance.
        return LuxModel(
            _components.deepClonePolymorphic(),
            _cleanImagesFromCache.deepClonePolymorphic(),
            _eventToNonLuxifiedComponent.deepClonePolymorphic(),
            _showMainWindow.deepClonePolymorphic()
        )
    }
    //threading
    override val extThreading: ExtThreadingKind get() = ExtThreadingKind.Default
}

/**
 * Suppress is needed because create is deprecated. getOrCreateExtension returns the LuxModel
 * already on this protocol, or builds one with a new Lifetime().
 */
@Suppress("DEPRECATION")
val IProtocol.luxModel: LuxModel get() = getOrCreateExtension(LuxModel::class) { LuxModel.create(Lifetime(), this) }
