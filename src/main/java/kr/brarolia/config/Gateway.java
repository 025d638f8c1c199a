/*
 * Registers a ResourceController bean, plus a MyBatis mapper bean for the ResourceDAO interface.
 * It does this during bean-definition registry post-processing, and only when no existing
 * definition has a class assignable to ResourceController. Because it runs before any bean is
 * instantiated, the check inspects the class names recorded in definitions rather than live beans.
 * All work happens in postProcessBeanDefinitionRegistry; postProcessBeanFactory is empty.
 */
package kr.brarolia.config;

import kr.brarolia.server.component.ResourceController;

import org.mybatis.spring.mapper.MapperFactoryBean;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.support.BeanDefinitionReaderUtils;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.BeanDefinitionRegistryPostProcessor;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.DependsOn;
import org.springframework.util.ClassUtils;

/**
 * ResourceController 빈이 등록되어 있지 않으면 ResourceController와 ResourceDAO 매퍼 빈을 등록한다.
 */
@Configuration("msp-gateway")
@DependsOn(value = { "msp-config" })
public class Gateway implements BeanDefinitionRegistryPostProcessor {

	// Fixed name for the controller definition, while the mapper definition gets a generated name.
	private final static String RESOURCE_CONTROLLER_BEAN_NAME = "msp-resource";

	public void postProcessBeanFactory(
			ConfigurableListableBeanFactory beanFactory) throws BeansException {

	}

	/*
	 * @see
	 * org.springframework.beans.factory.support.BeanDefinitionRegistryPostProcessor
	 * #postProcessBeanDefinitionRegistry(org.springframework.beans.factory.
	 * support.BeanDefinitionRegistry)
	 */
	@Override
	public void postProcessBeanDefinitionRegistry(BeanDefinitionRegistry registry) throws BeansException {
		// The controller and its mapper are added together or not at all, so an existing
		// ResourceController definition also suppresses the mapper.
		if (!containBeanDefinition(registry, ResourceController.class)) {
			registry.registerBeanDefinition(RESOURCE_CONTROLLER_BEAN_NAME, BeanDefinitionBuilder.genericBeanDefinition(ResourceController.class).getBeanDefinition());

			// The factory wires its SqlSessionFactory by reference to the bean named
			// "msp-sqlsessionfactory", so that bean must exist when the mapper is created. The
			// interface is given by name and resolved later.
			BeanDefinition rscDefs = BeanDefinitionBuilder.genericBeanDefinition(MapperFactoryBean.class).addPropertyReference("sqlSessionFactory", "msp-sqlsessionfactory").addPropertyValue("mapperInterface", "kr.brarolia.server.component.ResourceDAO").getBeanDefinition();

			// generateBeanName derives a name from the definition's class that does not collide
			// with names already in the registry.
			registry.registerBeanDefinition(BeanDefinitionReaderUtils.generateBeanName(rscDefs, registry), rscDefs);
		}

	}

	// Loads the class of each definition in turn and returns true at the first one assignable to
	// type, so subclasses count. A definition whose class name is null or cannot be loaded throws,
	// is skipped, and never matches.
	private boolean containBeanDefinition(BeanDefinitionRegistry registry, Class<?> type) {

		for (String name : registry.getBeanDefinitionNames()) {
			try {
				Class<?> beanClass = ClassUtils.forName(registry.getBeanDefinition(name).getBeanClassName(), Gateway.class.getClassLoader());

				if (!type.isAssignableFrom(beanClass)) {
					continue;
				}

				return true;
			} catch (Exception e) {
				// ignore
			}
		}

		return false;

	}
}
